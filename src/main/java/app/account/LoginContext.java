/*
 * Holds the Activity that starts a third-party login together with its ThirdpartyModel. Both are
 * fixed at construction.
 */
package app.account;

import android.app.Activity;

import model.ThirdpartyModel;

/**
 * 第三方登录上下文：发起登录的界面与数据来源
 */
public class LoginContext {

    private final Activity activity;
    private final ThirdpartyModel model;

    public LoginContext(Activity activity, ThirdpartyModel model) {
        this.activity = activity;
        this.model = model;
    }
}
