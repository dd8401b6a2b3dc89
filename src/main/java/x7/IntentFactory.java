/*
 * Builds Intents for picking any openable file and for capturing a photo, video or audio
 * recording. A capture always writes to a new file under UrlConfig.MEDIA_PATH, exposed as a
 * FileProvider content URI with read and write grants.
 */
package x7;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import config.UrlConfig;
import fileprovider.FileProviderUtil;

/**
 * 文件选择与拍照/录像/录音的 Intent。
 */
public class IntentFactory {

    public static Intent createFileChooserIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        return intent;
    }

    /**
     * kind：1 拍照，2 录像，3 录音。每次写入新文件，输出地址放在 MediaStore.EXTRA_OUTPUT；
     * 上一次的 Intent 与输出地址不再复用。
     */
    public static Intent createCaptureIntent(Intent previous, Uri previousOutput, Activity activity, int kind) {
        String action;
        String name;
        // Any kind other than 2 or 3, including 1 and unknown values, falls through to image
        // capture.
        if (kind == 2) {
            action = MediaStore.ACTION_VIDEO_CAPTURE;
            name = "VID_" + System.currentTimeMillis() + ".mp4";
        } else if (kind == 3) {
            action = MediaStore.Audio.Media.RECORD_SOUND_ACTION;
            name = "AUD_" + System.currentTimeMillis() + ".amr";
        } else {
            action = MediaStore.ACTION_IMAGE_CAPTURE;
            name = "IMG_" + System.currentTimeMillis() + ".jpg";
        }
        // Creates the target file first, then turns it into a content URI, because a camera app in
        // another process cannot write to a plain file path.
        Uri output = FileProviderUtil.getUriForFile(activity, FileProviderUtil.createFile(UrlConfig.MEDIA_PATH, name));
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The grant flags let the app that handles the action read and write the content URI it
        // received.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
