/*
 * Glide transformation that blurs a bitmap by drawing the source, shrunk by the sampling factor,
 * into a pooled ARGB_8888 bitmap and blurring that with RenderScript, or with a Java stack blur if
 * RenderScript throws. Radius and sampling alone decide equality, hash and the disk cache key, so
 * instances with the same values share cached results.
 */
package app.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import image.blur.BitmapBlur;
import image.blur.RenderScriptBlur;

public class BlurTransformation extends SizedBitmapTransformation {
    private static int MAX_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 1;
    /**
     * With radius and sampling these bytes make the disk cache key, so changing ID invalidates
     * previously cached blurred results.
     */
    private static String ID = "jp.wasabeef.glide.transformations.BlurTransformation.1";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
    private int radius;
    private int sampling;

    public BlurTransformation(int radius) {
        this(radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transformBitmap(@NonNull Context context, @NonNull BitmapPool pool,
                                     @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division: a 1000x600 source with sampling 4 gives 250x150; sampling 0 throws
        // ArithmeticException.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling makes the full-size draw fill the smaller bitmap, and
        // the filter flag smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        try {
            return RenderScriptBlur.blurWithRenderScript(context, bitmap, radius);
        } catch (RSRuntimeException e) {
            // RenderScript 不可用时改用 Java 实现的模糊
        }

        // Reached only after RenderScript threw RSRuntimeException.
        return BitmapBlur.stackBlur(bitmap, radius, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // For radius 10 and sampling 1 this adds 10000 + 10 to the ID's hash.
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Radius 10 with sampling 2 adds the bytes of "10_2" after the ID bytes.
        messageDigest.update((radius + "_" + sampling).getBytes(Key.CHARSET));
    }
}
