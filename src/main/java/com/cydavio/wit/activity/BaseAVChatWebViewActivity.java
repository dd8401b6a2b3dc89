/*
 * Stores each intent delivered to a running instance with setIntent, so later getIntent calls see
 * the latest launch extras.
 */
package com.cydavio.wit.activity;

import android.content.Intent;

public class BaseAVChatWebViewActivity extends BaseImageWebViewActivity {


    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }




}
