/*
 * Saves bitmaps as JPEG files under UrlConfig's image folder. FileProviderUtil.getFile is used so
 * that the folder exists first.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import config.UrlConfig;
import fileprovider.FileProviderUtil;

/**
 * 图片保存。
 */
public class FileUtils {

    /** 位图存为 JPEG，返回文件路径，失败返回 null */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        // The file name embeds the current time in milliseconds, for example
        // IMG_1700000000000.jpg.
        File file = FileProviderUtil.getFile(UrlConfig.imageDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality is 90 out of 100. Try-with-resources closes the stream before the path
            // is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
