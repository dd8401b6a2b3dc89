/*
 * Supplies LargeImageView with a BitmapRegionDecoder for a local file, so large images are decoded
 * tile by tile instead of being loaded whole.
 */
package image.region;

import android.graphics.BitmapRegionDecoder;

import com.shizhefei.view.largeimage.LargeImageView;

import java.io.File;
import java.io.IOException;

/**
 * 本地图片文件的分块解码器来源（大图控件用）
 */
public class FileRegionDecoderSource implements LargeImageView.DecoderFactory {

    private final File file;

    public FileRegionDecoderSource(File file) {
        this.file = file;
    }

    @Override
    public BitmapRegionDecoder made() throws IOException {
        // A new decoder is opened on every call. An unreadable or unsupported file surfaces to the
        // view as an IOException.
        return BitmapRegionDecoder.newInstance(file.getAbsolutePath(), false);
    }
}
