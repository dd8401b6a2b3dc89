/*
 * Posts the login and account-switch forms with OkHttp and turns the reply into a
 * LoginResultEntity, sending the session cookie and storing the one that comes back. The request
 * starts only when the returned Observable is subscribed, and it runs on the subscribing thread
 * unless the caller adds a scheduler.
 */
package model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.entity.LoginResultEntity;

import java.util.Map;

import app.session.CookieHelper;
import config.UrlConfig;
import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 登录接口：表单提交到服务端，返回 LoginResultEntity
 */
public class LoginApi {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** 登录：POST /{type}.do（如 /login.do），参数为 json 的各项 */
    public Observable<LoginResultEntity> login(JSONObject params, String type) {
        // A type of "login" gives the path "/login.do".
        return post("/" + type + ".do", params);
    }

    /** 切换账号：POST /changeuser.do，参数 ruid */
    public Observable<LoginResultEntity> changeUser(String ruid) {
        JSONObject params = new JSONObject();
        params.put("ruid", ruid);
        return post("/changeuser.do", params);
    }

    private Observable<LoginResultEntity> post(String path, JSONObject params) {
        return Observable.fromCallable(() -> {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are skipped, and the rest are sent as their String.valueOf text.
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            Request.Builder request = new Request.Builder().url(UrlConfig.buildUrl(path)).post(form.build());
            String cookie = CookieHelper.getWebCookie();
            if (cookie != null && !cookie.isEmpty()) {
                request.header("Cookie", cookie);
            }
            try (Response response = CLIENT.newCall(request.build()).execute()) {
                String body = response.body() == null ? "" : response.body().string();
                // 登录返回的 cookie 交给 web 页面与本地保存
                for (String setCookie : response.headers("Set-Cookie")) {
                    // Only the name=value part before the first ';' is kept, so "sid=1; Path=/" is
                    // synced as "sid=1".
                    CookieHelper.syncCookies(TheApp.app, UrlConfig.getBaseUrl(), setCookie.split(";")[0]);
                }
                if (!response.headers("Set-Cookie").isEmpty()) {
                    // Runs after the sync loop, and only when the reply set at least one cookie.
                    CookieHelper.saveCookies(CookieHelper.getWebCookie());
                }
                LoginResultEntity entity = JSON.parseObject(body, LoginResultEntity.class);
                // When the body parses to null, the caller still gets an entity that holds just
                // the HTTP status code.
                if (entity == null) {
                    entity = new LoginResultEntity();
                    entity.setStatusCode(response.code());
                }
                return entity;
            }
        });
    }
}
