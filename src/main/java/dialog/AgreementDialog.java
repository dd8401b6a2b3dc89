/*
 * Shows the first-launch user agreement prompt through DialogUtils, so the answer arrives exactly
 * once, on the main thread.
 */
package dialog;

import android.app.Activity;

import callback.DialogCallback;

/**
 * 首次启动的用户协议弹窗：同意回答 true，不同意回答 false。
 */
public class AgreementDialog {

    public void show(Activity activity, DialogCallback callback) {
        DialogUtils.showDialog(activity, "用户协议",
                "请您在使用前阅读并同意用户协议与隐私政策。",
                "同意", "不同意", callback);
    }
}
