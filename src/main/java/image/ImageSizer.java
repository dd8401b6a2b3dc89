/*
 * Reads an image file's dimensions without decoding its pixels.
 */
package image;

import android.graphics.BitmapFactory;

/**
 * 图片尺寸。
 */
public class ImageSizer {

    /** {宽, 高}，读不到时为 {0, 0} */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the header is read. outWidth and outHeight are -1 when
        // the file can't be decoded, and Math.max turns that into 0.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
