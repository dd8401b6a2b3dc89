/*
 * Shows a swipeable full-screen preview of image URLs passed in the intent, with an "n/total"
 * counter. initData sets the layout and reads the extras. initViews needs that done first to find
 * the views and choose the list. It picks imgList when it contains imgUrl and otherwise falls back
 * to imgList1. onDestroy releases the adapter.
 */
package com.cydavio.wit.activity;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cydavio.wit.R;

import ui.gallery.PreviewPagerAdapter;

import java.util.ArrayList;

public class BrowseImagesActivity extends RootActivity {
    ViewPager viewPager;
    TextView indexText;
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ArrayList<String> replyImageUrls = new ArrayList<>();
    /** 页面实际显示的列表（imgList 或 imgList1） */
    private ArrayList<String> shownUrls;
    private PreviewPagerAdapter adapter;
    private String currentImageUrl;

    @Override
    protected void initViews() {
        super.initViews();
        viewPager = findViewById(R.id.viewPage);
        indexText = findViewById(R.id.indexTv);

        int startPos = 0;
        // A null or empty imgList forces the fallback by setting the start position to -1.
        if(this.imageUrls!=null&&this.imageUrls.size()>0) {
            startPos = this.imageUrls.indexOf(currentImageUrl);
            shownUrls = imageUrls;
        } else {
            startPos = -1;
        }
        // 在imgList中找不到当前图片时改用imgList1
        if(startPos==-1) {
            // The fallback list is used even if the URL is missing there too, leaving the start
            // position at -1.
            if(replyImageUrls!=null&&replyImageUrls.size()>0) {
                startPos = replyImageUrls.indexOf(currentImageUrl);
                shownUrls = replyImageUrls;
            } else {
                // Neither list has entries, so there is nothing to show.
                shownUrls = null;
            }
        }
        if (shownUrls != null) {
            adapter = new PreviewPagerAdapter(this, shownUrls, false, null);
        }
        // The adapter stays null when neither list can show the current URL.
        viewPager.setAdapter(adapter);

        // The counter counts the list the pager shows; a start position of -1 shows "1/". A URL at
        // index 2 of 5 shows "3/5".
        final int total = shownUrls != null ? shownUrls.size() : 0;
        indexText.setText((Math.max(startPos, 0) + 1) + "/" + total);
        viewPager.setCurrentItem(startPos);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is wrapped by the size of the shown list, so position 7 with 5 URLs
                // shows "3/5".
                int pos = position % total;
                indexText.setText((pos + 1) + "/" + total);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        systemBarHelper.initSystemBar();
        setContentView(R.layout.activity_brows_images);
        // Either extra may be absent and come back null, which initViews checks before use.
        imageUrls = getIntent().getStringArrayListExtra("imgList");
        replyImageUrls = getIntent().getStringArrayListExtra("imgList1");
        currentImageUrl = getIntent().getStringExtra("imgUrl");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an adapter created in initViews needs its release call.
        if (adapter != null) {
            adapter.release();
        }
    }
}
