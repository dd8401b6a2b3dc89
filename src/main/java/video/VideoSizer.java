/*
 * Reads a video's width and height from its metadata with MediaMetadataRetriever. Also wraps a
 * media URL as a GlideUrl that carries a Referer header equal to the configured base URL.
 */
package video;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import config.UrlConfig;

/**
 * 视频尺寸；服务器媒体地址的加载请求。
 */
public class VideoSizer {

    /** {宽, 高}，读不到时为 {0, 0} */
    public static int[] getVideoSize(String path) {
        int[] size = new int[2];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Throws on a missing or unreadable source. The catch then leaves both entries at 0.
            retriever.setDataSource(path);
            size[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            size[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // release sits in finally so the retriever is freed even when reading fails. Its
                // own errors are swallowed.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return size;
    }

    /** 给 Glide 加载的地址，带与播放器相同的 Referer */
    public static Object build(String url) {
        return new GlideUrl(url, new LazyHeaders.Builder().addHeader("Referer", UrlConfig.getBaseUrl()).build());
    }

    private static int parse(String value) {
        try {
            // Missing or non-numeric metadata becomes 0, so a file with a width but no height
            // yields {w, 0}.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
