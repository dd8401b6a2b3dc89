/*
 * Glide target for an image loaded as a File: the file is given to the LargeImageView through a
 * FileRegionDecoderSource, and on failure or clearing the view shows the error or placeholder
 * drawable instead.
 */
package app.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.shizhefei.view.largeimage.LargeImageView;

import java.io.File;

import image.region.FileRegionDecoderSource;

/**
 * 网络图片下载成文件后交给大图控件分块显示
 */
public class ImageViewTarget extends CustomViewTarget<LargeImageView, File> {

    public ImageViewTarget(LargeImageView view) {
        super(view);
    }

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        view.setImage(new FileRegionDecoderSource(resource));
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // errorDrawable may be null, which is passed on as is.
        view.setImageDrawable(errorDrawable);
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }
}
