/*
 * Base activity that creates a LifecycleHelper in systemBarHelper before running the three hook
 * methods, so overrides can already use it. The hooks are empty here. When a new intent arrives
 * whose "type" extra is "MainWebViewActivity", it sets CustomWebViewClient.pageLoading to true and
 * calls reloadData again; any other type, or none, is only logged.
 */
package com.cydavio.wit.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cydavio.wit.view.x5webview.CustomWebViewClient;

import systembar.LifecycleHelper;

import log.Logger;

/**
 * 基础 activity，创建时依次调用 initData、initViews、reloadData
 */
public class RootActivity extends AppCompatActivity {
    /** 导航栏切换 */
    public LifecycleHelper systemBarHelper;

    protected void initViews() {
    }

    protected void initData() {
       
    }

    protected void reloadData() {
       
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before initData so every hook override can use it.
        systemBarHelper = new LifecycleHelper(this);
        systemBarHelper.init();

        initData();
        initViews();
        reloadData();
        
    }

    @Override
    protected void onStop() {
        super.onStop();
       
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // 根据跳转类型决定是否重新加载
            String name = intent.getStringExtra("type");
            Logger.info("onNewIntent跳转类型： " + name);
            if ("MainWebViewActivity".equals(name)) {
                // The flag is set before reloadData runs, so the reload sees it.
                CustomWebViewClient.pageLoading = true;
                reloadData();
            }
        }
    }

}
