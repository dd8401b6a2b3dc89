/*
 * Posts the two account ids to the push unbind endpoint on the IO scheduler. It reports one
 * boolean to an optional DialogCallback on the main thread.
 */
package app.account;

import android.text.TextUtils;

import callback.DialogCallback;
import config.UrlConfig;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import log.Logger;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 解除账号与本机推送 token 的绑定（退出登录、切换账号时调用）
 */
public class ThirdPartyUnbinder {

    /**
     * One client is shared by all unbind calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * POST /push/unbindtoken.do（accountId、useraccountId），结果通过 callback.onResult(boolean) 回调，callback 可为空
     */
    public static void unbindToken(String accountId, String userAccountId, DialogCallback callback) {
        // When both ids are empty, nothing is sent, and the callback receives false at once on the
        // caller's thread.
        if (TextUtils.isEmpty(accountId) && TextUtils.isEmpty(userAccountId)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        Observable.fromCallable(() -> {
            // A null id is sent as an empty field, so the request still goes out when only one id
            // is present.
            FormBody body = new FormBody.Builder()
                    .add("accountId", accountId == null ? "" : accountId)
                    .add("useraccountId", userAccountId == null ? "" : userAccountId)
                    .build();
            Request request = new Request.Builder().url(UrlConfig.buildUrl("/push/unbindtoken.do")).post(body).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                // Success means the HTTP status is 2xx. The response body is not read.
                return response.isSuccessful();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                    if (callback != null) {
                        callback.onResult(ok);
                    }
                }, throwable -> {
                    // An IO failure or any exception thrown inside the callable also ends as
                    // false.
                    Logger.error("解绑推送token异常：" + throwable.getMessage());
                    if (callback != null) {
                        callback.onResult(false);
                    }
                });
    }
}
