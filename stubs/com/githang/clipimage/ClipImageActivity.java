// Stand-in for clip-image's ClipImageActivity (com.githang.clipimage, not served): crops the input
// file at its centre to aspectX:aspectY, scales it down to maxWidth when asked, writes a JPEG to
// outputPath and returns RESULT_OK (RESULT_CANCELED when the input cannot be read or written).
package com.githang.clipimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class ClipImageActivity extends Activity {

    private static final String MAX_WIDTH = "maxWidth";
    private static final String ASPECT_X = "aspectX";
    private static final String ASPECT_Y = "aspectY";
    private static final String INPUT_PATH = "inputPath";
    private static final String SCALE_DOWN = "scaleDown";
    private static final String TIP = "tip";
    private static final String OUTPUT_PATH = "outputPath";

    public static Builder prepare() {
        return new Builder();
    }

    public static class Builder {
        private final Intent intent = new Intent();

        public Builder maxWidth(int maxWidth) {
            intent.putExtra(MAX_WIDTH, maxWidth);
            return this;
        }

        public Builder aspectX(int x) {
            intent.putExtra(ASPECT_X, x);
            return this;
        }

        public Builder aspectY(int y) {
            intent.putExtra(ASPECT_Y, y);
            return this;
        }

        public Builder inputPath(String path) {
            intent.putExtra(INPUT_PATH, path);
            return this;
        }

        /** true: a clip wider than maxWidth is scaled down to maxWidth */
        public Builder scaleDown(boolean scaleDown) {
            intent.putExtra(SCALE_DOWN, scaleDown);
            return this;
        }

        /** Text shown over the clip frame; the stand-in has no frame to show it on. */
        public Builder tip(String tip) {
            intent.putExtra(TIP, tip);
            return this;
        }

        public Builder outputPath(String path) {
            intent.putExtra(OUTPUT_PATH, path);
            return this;
        }

        public void startForResult(Activity activity, int requestCode) {
            intent.setClass(activity, ClipImageActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * No screen is shown here, so the user can neither move nor zoom the picture, unlike the
     * library's activity, where the user frames the clip by hand. The stub clips and finishes at
     * once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        int aspectX = in.getIntExtra(ASPECT_X, 1);
        int aspectY = in.getIntExtra(ASPECT_Y, 1);
        int maxWidth = in.getIntExtra(MAX_WIDTH, 0);
        Bitmap source = BitmapFactory.decodeFile(in.getStringExtra(INPUT_PATH));
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if ((long) width * aspectY > (long) height * aspectX) {
            width = height * aspectX / aspectY;
        } else {
            height = width * aspectY / aspectX;
        }
        Bitmap clip = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        if (in.getBooleanExtra(SCALE_DOWN, false) && maxWidth > 0 && width > maxWidth) {
            clip = Bitmap.createScaledBitmap(clip, maxWidth, height * maxWidth / width, true);
        }
        try (FileOutputStream out = new FileOutputStream(in.getStringExtra(OUTPUT_PATH))) {
            clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
