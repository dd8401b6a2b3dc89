/*
 * Fetches the WeChat user profile for an access token and openid, such as those returned by
 * WechatTokenRequest. It uses the same deferred, blocking fromCallable pattern.
 */
package api;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.entity.ThirdpartyInfoEntity;

import config.UrlConfig;
import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信用户信息：GET {wechat.api.host}/sns/userinfo
 */
public class WechatUserInfoRequest {

    public Observable<ThirdpartyInfoEntity> build(String accessToken, String openid) {
        return Observable.fromCallable(() -> {
            HttpUrl url = HttpUrl.get(UrlConfig.get("wechat.api.host", "") + "/sns/userinfo").newBuilder()
                    .addQueryParameter("access_token", accessToken)
                    .addQueryParameter("openid", openid)
                    .build();
            // Uses the shared client from WechatTokenRequest. Any IO or parse failure reaches the
            // subscriber as onError, and the HTTP status is not checked.
            try (Response response = WechatTokenRequest.CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                return JSON.parseObject(response.body().string(), ThirdpartyInfoEntity.class);
            }
        });
    }
}
