/*
 * Receives a loaded bitmap, or a cached one with its path and a blocked time.
 */
package app.listener;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
    void onBitmapCached(String cachedPath, Bitmap bitmap, long blockedTime);
}
