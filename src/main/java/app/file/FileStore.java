package app.file;

/**
 * Built from the TokenInterceptor (AppComponent.getFileStore()).
 */
public class FileStore {
}
