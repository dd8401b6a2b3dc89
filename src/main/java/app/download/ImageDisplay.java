/*
 * Decides whether an image comes from a local file or a network URL for PhotoView, LargeImageView
 * and ImageView. The loading itself is left to DbManager, or to a FileRegionDecoderSource for
 * large local images. Each method checks the local file first and falls back to the URL.
 */
package app.download;

import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.shizhefei.view.largeimage.LargeImageView;

import java.io.File;

import config.UrlConfig;
import app.db.DbManager;
import app.file.FileChecker;
import app.file.FileChecks;
import app.image.ImageViewTarget;
import log.Logger;
import image.region.FileRegionDecoderSource;

/**
 * 图片显示
 */
public class ImageDisplay {

    /**
     * PhotoView 显示图片：本地路径加载文件，否则加载网络地址
     */
    public static void showPhotoView(PhotoView imageView, String clickUrl) {
        imageView.enable();
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        // URLs outside the external storage root go to network display. A URL under the root but
        // without the path prefix displays nothing.
        if (TextUtils.isEmpty(clickUrl) || !clickUrl.contains(rootPath)) {
            DbManager.getInstance().displayUrl(clickUrl, imageView);
            return;
        }

        if (clickUrl.indexOf(UrlConfig.getPathPrefix()) > -1) {
            // Removing the prefix leaves the file path, which is then loaded as a local file.
            String filePath = clickUrl.replace(UrlConfig.getPathPrefix(), "");
            File file = new File(filePath);
            DbManager.getInstance().displayFile(file, imageView);
        }
    }


    /**
     * 显示大图：本地文件存在时直接显示，否则加载网络图片
     */
    public static void showLargeImage(LargeImageView imageView, String downloadUrl, String filePath) {
        // An existing file is decoded by region from disk; otherwise the URL is loaded into the
        // view through ImageViewTarget.
        if (FileChecker.exists(filePath)) {
            imageView.setImage(new FileRegionDecoderSource(new File(filePath)));
            Logger.info("显示：" + filePath);
        } else {
            DbManager.getInstance().loadImage(imageView.getContext(), downloadUrl, new ImageViewTarget(imageView));
            Logger.info("显示：" + downloadUrl);
        }
    }

    /**
     * 显示图片
     */
    public static void showImage(ImageView imageView, String downloadUrl, String filePath) {
        // The local file is used only when it exists and its name passes FileChecks.isImage;
        // otherwise the network URL is shown.
        if (FileChecker.exists(filePath) && FileChecks.isImage(filePath)) {
            DbManager.getInstance().displayFile(new File(filePath), imageView);
            Logger.info("显示：" + filePath);
        } else {
            DbManager.getInstance().displayUrl(downloadUrl, imageView);
            Logger.info("显示：" + downloadUrl);
        }
    }
}
