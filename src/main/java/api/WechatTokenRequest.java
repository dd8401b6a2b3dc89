/*
 * Exchanges a WeChat authorization code for an access token. The blocking OkHttp call is wrapped
 * in Observable.fromCallable, so nothing is sent until subscription, and the call runs on whatever
 * scheduler the caller subscribes on. The host, app id and secret are read from UrlConfig each
 * time build's callable runs.
 */
package api;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.entity.WXAccessTokenEntity;

import config.UrlConfig;
import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信授权 code 换 access_token：GET {wechat.api.host}/sns/oauth2/access_token
 */
public class WechatTokenRequest {

    /**
     * Package-visible so that WechatUserInfoRequest reuses the same client and its connection
     * pool.
     */
    static final OkHttpClient CLIENT = new OkHttpClient();

    public Observable<WXAccessTokenEntity> build(String code) {
        return Observable.fromCallable(() -> {
            // An empty or malformed host makes HttpUrl.get throw, and the subscriber receives this
            // as onError.
            HttpUrl url = HttpUrl.get(UrlConfig.get("wechat.api.host", "") + "/sns/oauth2/access_token").newBuilder()
                    .addQueryParameter("appid", UrlConfig.get("wechat.app.id", ""))
                    .addQueryParameter("secret", UrlConfig.get("wechat.app.secret", ""))
                    .addQueryParameter("code", code)
                    .addQueryParameter("grant_type", "authorization_code")
                    .build();
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                // The body is parsed without checking the HTTP status, so an error reply is parsed
                // as JSON too. try-with-resources closes the response once it has been read.
                return JSON.parseObject(response.body().string(), WXAccessTokenEntity.class);
            }
        });
    }
}
