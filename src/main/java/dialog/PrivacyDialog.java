/*
 * Shows the first-launch privacy prompt through DialogUtils with agree and decline labels. The
 * callback gets true on agree, and false on decline or any other dismissal.
 */
package dialog;

import android.app.Activity;

import callback.DialogCallback;

/**
 * 首次启动的隐私政策弹窗：同意回答 true，不同意回答 false。
 */
public class PrivacyDialog {

    public void show(Activity activity, DialogCallback callback) {
        DialogUtils.showDialog(activity, "隐私政策",
                "请您在使用前阅读并同意隐私政策。我们仅在提供服务所需的范围内收集和使用您的信息，同意后才会初始化第三方服务。",
                "同意", "不同意", callback);
    }
}
