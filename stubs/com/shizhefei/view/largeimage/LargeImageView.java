// Stand-in for LargeImageView (com.shizhefei.view.largeimage, not served): an ImageView that shows a
// large image decoded by region (BitmapRegionDecoder), sampled down to the view width, on the TaskExecutor thread.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class LargeImageView extends ImageView {

    /** Opens the region decoder of one image. */
    public interface DecoderFactory {
        BitmapRegionDecoder made() throws IOException;
    }

    private static final int MAX_SIDE = 2048;
    private final TaskExecutor executor = new TaskExecutor();
    private TaskExecutor.BackgroundTask task;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the library's view, which decodes tiles on demand and zooms, this decodes the whole
     * picture once into one sampled bitmap; a 1080-wide view and a 4000x12000 picture give sample
     * 4 and a 1000x3000 bitmap.
     */
    public void setImage(final DecoderFactory factory) {
        executor.cancel(task);
        task = new TaskExecutor.BackgroundTask() {
            private Bitmap bitmap;

            @Override
            protected void runInBackground() {
                try {
                    BitmapRegionDecoder decoder = factory.made();
                    int width = decoder.getWidth();
                    int height = decoder.getHeight();
                    int target = getWidth() > 0 ? Math.min(getWidth(), MAX_SIDE) : MAX_SIDE;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    while (width / (options.inSampleSize * 2) >= target || height / options.inSampleSize > MAX_SIDE * 2) {
                        options.inSampleSize *= 2;
                    }
                    bitmap = decoder.decodeRegion(new Rect(0, 0, width, height), options);
                    decoder.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onSuccess() {
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                }
            }
        };
        executor.execute(task);
    }
}
