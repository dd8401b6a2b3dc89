/*
 * File helpers for building paths with their parent folders in place, creating files, choosing a
 * download folder, and copying streams. They also turn files into shareable content URIs through
 * the androidx FileProvider. getFile is the base step that createFile builds on. The authority in
 * getUriForFile must match the provider declared for the app.
 */
package fileprovider;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件创建、保存与 FileProvider 共享地址（authority：包名 + ".android7.fileprovider"，路径见 res/xml/file_paths.xml）。
 */
public class FileProviderUtil {

    public static Uri getUriForFile(Context context, File file) {
        // The authority is the package name plus a fixed suffix. A file outside the configured
        // paths makes FileProvider throw IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".android7.fileprovider", file);
    }

    /** 目录下的文件，建好上级目录，不创建文件本身 */
    public static File getFile(String dir, String name) {
        File file = new File(dir, name);
        File parent = file.getParentFile();
        // Missing parent folders are made here, so callers can open an output stream on the
        // returned file directly.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    /** 目录下的文件，不存在时创建 */
    public static File createFile(String dir, String name) {
        File file = getFile(dir, name);
        try {
            if (!file.exists()) {
                // An existing file is left as it is. A creation failure is only logged, so the
                // returned file may not exist.
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** 应用专属下载目录 */
    public static String getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files folder is used instead.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /** 把输入流写入输出流，完成后关闭两者 */
    public static boolean saveStream(InputStream in, OutputStream out) {
        try {
            // Copies in 8 KB chunks until read returns -1. A 20,000-byte stream takes reads of
            // 8192, 8192 and 3616 bytes.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed in finally whatever the outcome, so callers must not reuse
            // them. Errors while closing are ignored and don't change the result.
            try {
                in.close();
            } catch (IOException ignored) {
            }
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
