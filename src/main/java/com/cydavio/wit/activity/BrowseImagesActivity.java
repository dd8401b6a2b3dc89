package com.cydavio.wit.activity;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cydavio.wit.R;

import ui.gallery.PreviewPagerAdapter;

import java.util.ArrayList;

public class BrowseImagesActivity extends RootActivity {
    private ViewPager viewPager;
    private TextView indexText;
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ArrayList<String> imageUrls1 = new ArrayList<>();
    private PreviewPagerAdapter adapter;
    private String currentImageUrl;

    @Override
    protected void initViews() {
        super.initViews();
        viewPager = (ViewPager) findViewById(R.id.viewPage);
        indexText = (TextView) findViewById(R.id.indexTv);

        int startPos = 0;
        if(this.imageUrls!=null&&this.imageUrls.size()>0) {
            // This is the index of the current URL in imgList; -1 falls back to imgList1.
            startPos = this.imageUrls.indexOf(currentImageUrl);
            // 在imgList中找不到当前图片时改用imgList1
            if(startPos==-1) {
                if(imageUrls1!=null&&imageUrls1.size()>0) {
                    startPos = imageUrls1.indexOf(currentImageUrl);
                    adapter = new PreviewPagerAdapter(this, imageUrls1, false, null);
                }
            } else {
                adapter = new PreviewPagerAdapter(this, imageUrls, false, null);
            }
        }
        // The adapter stays null when neither list holds the current URL, or when imgList is
        // empty.
        viewPager.setAdapter(adapter);

        // A start position of 0 or -1 both show "1/", and -1 takes the total from imgList1. A URL
        // at index 2 of 5 shows "3/5".
        if (startPos <= 0) {
            indexText.setText("1/" + ((startPos == -1 && imageUrls1 != null) ? imageUrls1.size() : (imageUrls != null ? imageUrls.size() : 0)));
        } else {
            indexText.setText((startPos + 1) + "/" + ((startPos == -1 && imageUrls1 != null) ? imageUrls1.size() : (imageUrls != null ? imageUrls.size() : 0)));
        }
        viewPager.setCurrentItem(startPos);
        viewPager.c(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void d(int position) {
                // The position is wrapped by the size of imageUrls, so position 7 with 5 URLs
                // shows "3/5".
                int pos = position % imageUrls.size();
                indexText.setText((pos + 1) + "/" + imageUrls.size());
            }

            @Override
            public void c(int i) {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        iSystemBarPresenterCompl.initSystemBar();
        setContentView(R.layout.activity_brows_images);
        // A missing extra replaces the list with null, which is why initViews checks for null.
        imageUrls = getIntent().getStringArrayListExtra("imgList");
        imageUrls1 = getIntent().getStringArrayListExtra("imgList1");
        currentImageUrl = getIntent().getStringExtra("imgUrl");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is null when no list matched in initViews.
        if (adapter != null) {
            adapter.release();
        }
    }
}
