package app.token;

/**
 * Built from TokenConfig; the file store is made with it.
 */
public class TokenInterceptor {
}
