/*
 * Adds badge binding to the pay web view: once views exist, a BindBadgeManager is created only
 * when CookieHelper holds a user account. onBadgeViewSucceed has an empty body.
 */
package com.cydavio.wit.activity;

import android.text.TextUtils;

import com.cydavio.wit.lifecycle.BindBadgeManager;

import app.session.CookieHelper;

public class BaseBadgeWebViewActivity extends BasePayWebViewActivity {


    @Override
    protected void initViews() {
        super.initViews();
        String userAccount = CookieHelper.getYuserAccount();
        if (!TextUtils.isEmpty(userAccount)) {
            new BindBadgeManager(this);
        }


    }

    public void onBadgeViewSucceed(String json) {
    }


}
