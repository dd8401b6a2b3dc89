/*
 * Plays a video page by loading the "url" extra into the inherited web view, with a white status
 * bar. initData reads the URL and sets the layout. initViews then attaches the close button and
 * loads the page.
 */
package com.cydavio.wit.activity;

import android.view.View;

import com.cydavio.wit.R;

public class UrlVideoActivity extends BasePayWebViewActivity implements View.OnClickListener {

    private String videoUrl;

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.closeBtn).setOnClickListener(this);
        webView.loadUrl(videoUrl);
    }

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.activity_url_video);
        systemBarHelper.setStatusBarColor(R.color.app_color_white);
        videoUrl = getIntent().getStringExtra("url");
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first. Only the close button is handled here, and it
        // finishes the activity.
        super.onClick(view);
        if(view.getId() == R.id.closeBtn){
            finish();
        }
    }
}
