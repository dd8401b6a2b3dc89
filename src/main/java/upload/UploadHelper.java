/*
 * Keeps the Activity given at construction in a final field for the page that uploads.
 */
package upload;

import android.app.Activity;

/**
 * 上传所在的页面
 */
public class UploadHelper {

    private final Activity activity;

    public UploadHelper(Activity activity) {
        this.activity = activity;
    }
}
