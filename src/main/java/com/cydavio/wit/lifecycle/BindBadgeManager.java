/*
 * Builds a JSON object holding useraccount_id from CookieHelper and passes it as a string to
 * onBadgeViewSucceed. This happens during construction, and only when the activity is a
 * BaseBadgeWebViewActivity; any other activity is ignored.
 */
package com.cydavio.wit.lifecycle;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.cydavio.wit.activity.BaseBadgeWebViewActivity;

import app.session.CookieHelper;

/**
 * 角标绑定：把当前登录账号绑定到界面的角标，并回调 onBadgeViewSucceed
 */
public class BindBadgeManager {

    public BindBadgeManager(Activity activity) {
        if (activity instanceof BaseBadgeWebViewActivity) {
            JSONObject json = new JSONObject();
            json.put("useraccount_id", CookieHelper.getYuserAccount());
            ((BaseBadgeWebViewActivity) activity).onBadgeViewSucceed(json.toJSONString());
        }
    }
}
