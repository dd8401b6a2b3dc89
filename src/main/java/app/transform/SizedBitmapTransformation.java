/*
 * Base for Glide bitmap transformations: transform checks the requested size, replaces
 * Target.SIZE_ORIGINAL with the source's own width or height, and hands the application context,
 * Glide's bitmap pool and the source bitmap to the subclass's transformBitmap. If the subclass
 * returns the same bitmap, the original resource is returned; otherwise the new bitmap is wrapped
 * in a resource tied to the pool. transform is final, so subclasses supply only transformBitmap.
 */
package app.transform;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

public abstract class SizedBitmapTransformation
        implements Transformation<Bitmap> {

    @Override
    public final Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int width, int height) {
        // Each dimension must be positive or SIZE_ORIGINAL; anything else throws before the pool
        // or bitmap is touched.
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException(
                    "Cannot apply transformation on width: " + width + " or height: " + height
                            + " less than or equal to zero and not Target.SIZE_ORIGINAL"
            );
        }
        BitmapPool pool = Glide.get(context).getBitmapPool();
        Bitmap toTransform = resource.get();
        // A request for 300 by SIZE_ORIGINAL on an 800x600 source reaches transformBitmap as
        // 300x600.
        if (width == Target.SIZE_ORIGINAL) {
            width = toTransform.getWidth();
        }
        if (height == Target.SIZE_ORIGINAL) {
            height = toTransform.getHeight();
        }

        Bitmap transformed = transformBitmap(context.getApplicationContext(), pool, toTransform,
                width, height);
        final Resource<Bitmap> result;
        // Returning the caller's resource when nothing changed keeps one bitmap from ending up in
        // two resources.
        if (toTransform.equals(transformed)) {
            result = resource;
        } else {
            result = BitmapResource.obtain(transformed, pool);
        }

        return result;
    }

    protected abstract Bitmap transformBitmap(@NonNull Context context, @NonNull BitmapPool pool,
                                              @NonNull Bitmap toTransform,
                                              int width, int height);

}
