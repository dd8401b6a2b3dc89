/*
 * Sends the push tokens held by TokenStore to the server in one asynchronous form POST, with the
 * platform and the saved login cookie.
 */
package tokenupload;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import app.session.CookieHelper;
import config.UrlConfig;
import log.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import pushtoken.TokenStore;

/**
 * 把本机保存的推送 token 上报服务器：POST /push/bindtoken.do，字段为 TokenStore 的各 token，
 * 带登录 cookie 以绑定当前账号。
 */
public class TokenUploader {

    public static final String PATH = "/push/bindtoken.do";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** context 可为空：上报不依赖界面，用共享的网络客户端 */
    public TokenUploader(Context context) {
    }

    public void upload() {
        Map<String, String> tokens = TokenStore.getTokens();
        // When no token is saved, no request is made.
        if (tokens.isEmpty()) {
            return;
        }
        // The token fields follow platform, in TokenStore's order.
        FormBody.Builder body = new FormBody.Builder().add("platform", "android");
        for (Map.Entry<String, String> token : tokens.entrySet()) {
            body.add(token.getKey(), token.getValue());
        }
        Request.Builder request = new Request.Builder().url(UrlConfig.buildUrl(PATH)).post(body.build());
        // Uses CookieHelper.loadCookie. An empty result sends the request without a Cookie header.
        String cookie = CookieHelper.loadCookie();
        if (!TextUtils.isEmpty(cookie)) {
            request.header("Cookie", cookie);
        }
        // enqueue returns at once, and the callbacks run on OkHttp's threads, not the main thread.
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error("推送token上报失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger.info("推送token上报：" + response.code());
                // The body is never read. Closing the response releases its connection.
                response.close();
            }
        });
    }
}
