/*
 * Pages through a list of image URLs, inflating one page layout per position. Each page holds both
 * a PhotoView and a LargeImageView and shows the image in exactly one of them. Long-pressing
 * either view hands the URL, the long-press flag and the callback to a shared FileDownloader.
 * Tapping either view finishes the host Activity. release frees the downloader when the pager is
 * done.
 */
package ui.gallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import listener.DownloadListener2;
import app.download.FileDownloader;
import app.download.ImageDisplay;
import app.file.FileChecker;

import com.bm.library.PhotoView;
import com.cydavio.wit.R;
import com.shizhefei.view.largeimage.LargeImageView;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {
    private Activity activity;
    private List<String> urls;
    private FileDownloader imageSaver;
    private boolean longPressEnabled;
    private DownloadListener2 callback;

    public PreviewPagerAdapter(Activity activity, ArrayList<String> urls, boolean longPressEnabled, DownloadListener2 callback) {
        this.activity = activity;
        this.urls = urls;
        this.longPressEnabled = longPressEnabled;
        this.callback = callback;
        // One downloader per adapter, shared by the long-press handlers of every page.
        imageSaver = new FileDownloader(activity);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem returns the page view itself as its key, so the object can be removed
        // directly, and isViewFromObject only needs an identity check.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages, so instantiateItem is never asked to read from a
        // null list.
        return urls != null && urls.size() > 0 ? urls.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(activity, R.layout.item_image_browser, null);
        PhotoView photoView = view.findViewById(R.id.phoneView);
        photoView.enable();
        LargeImageView largeImageView = view.findViewById(R.id.largeImageView);
        String url = urls.get(position);
        // When FileChecker.exists accepts the url, the image goes to PhotoView, otherwise to
        // LargeImageView. Only one of the two is visible per page.
        if (FileChecker.exists(url)) {
            largeImageView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            ImageDisplay.showPhotoView(photoView, url);
        } else {
            largeImageView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            ImageDisplay.showLargeImage(largeImageView, url, null);
        }
        largeImageView
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        imageSaver.start(activity, url, longPressEnabled, callback);
                        // Returning false leaves the long press unconsumed, so the view handles it
                        // further after the download starts.
                        return false;
                    }
                });

        largeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        photoView
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        imageSaver.start(activity, url, longPressEnabled, callback);
                        return false;
                    }
                });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        container.addView(view);
        return view;
    }

    /**
     * Sets imageSaver to null, and the page long-press handlers read that field, so call release
     * only once pages no longer receive long presses.
     */
    public void release() {
        imageSaver.release();
        imageSaver = null;
    }
}
