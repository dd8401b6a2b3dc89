/*
 * ViewModel that runs third-party login through WeChat and Alipay and publishes the result as a
 * ThirdpartyInfoEntity through a single LiveData. The WeChat login takes two chained requests: the
 * code is exchanged for an access token, and then the token and openid fetch the user info. The
 * Alipay login runs an OpenAuthTask whose callback builds the entity from the result bundle. Both
 * paths call postValue on loginData, so getLoginData must be called first to create it.
 */
package login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.OpenAuthTask;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.cydavio.wit.entity.ThirdpartyInfoEntity;
import com.cydavio.wit.entity.WXAccessTokenEntity;

import api.WechatTokenRequest;
import api.WechatUserInfoRequest;
import httpcallback.HttpCallback;
import log.Logger;
import app.db.DbManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ThirdPartyLoginViewModel extends ViewModel {
    private MutableLiveData<ThirdpartyInfoEntity> loginData;

    /**
     * Creates the LiveData on the first call and returns the same instance after that. Observers
     * should subscribe through it before a login starts.
     */
    public MutableLiveData<ThirdpartyInfoEntity> getLoginData() {
        if (loginData == null) {
            loginData = new MutableLiveData<>();
        }
        return loginData;
    }

    // 获取微信openid
    public void fetchWechatAccessToken(final String code) {
        HttpCallback<WXAccessTokenEntity> httpCallback = new HttpCallback<WXAccessTokenEntity>() {
            @Override
            public void onSuccess(WXAccessTokenEntity data) {
                Logger.info("微信第三方登录获取access_token：openid=" + data.getOpenid());
                // The user-info request runs only when a token came back. Errors on the token
                // request are ignored, and loginData receives nothing.
                if (!TextUtils.isEmpty(data.getAccess_token())) {
                    fetchWechatUserInfo(data.getAccess_token(), data.getOpenid());
                }
            }

            @Override
            public void onError(HttpThrowable error) {

            }
        };

        WechatTokenRequest wechatTokenRequest = new WechatTokenRequest();
        DbManager.getInstance().request(wechatTokenRequest.build(code), httpCallback, "wx_access_token");
    }

    // 获取微信用户信息
    private void fetchWechatUserInfo(final String access_token, final String openid) {
        HttpCallback<ThirdpartyInfoEntity> userInfoHttpCallback = new HttpCallback<ThirdpartyInfoEntity>() {
            @Override
            public void onSuccess(ThirdpartyInfoEntity data) {
                Logger.info("微信第三方登录用户信息：" + JSON.toJSONString(data));
                // The openid is copied into uuid and the source is set to wechat_open before
                // posting.
                data.setUuid(data.getOpenid());
                data.setSource("wechat_open");
                // postValue is used because the HTTP callback may run off the main thread.
                loginData.postValue(data);
            }

            @Override
            public void onError(HttpThrowable error) {
                Logger.info("微信第三方登录用户信息异常：" + error.getMessage());
            }
        };

        WechatUserInfoRequest wechatUserInfoRequest = new WechatUserInfoRequest();
        DbManager.getInstance().request(wechatUserInfoRequest.build(access_token, openid), userInfoHttpCallback, "wx_user_info");
    }

    // 支付宝第三方登录
    public void loginWithAlipay(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=init");

        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        OpenAuthTask task = new OpenAuthTask((Activity) context);

        task.execute("__school51wit__", OpenAuthTask.BizType.AccountAuth, params, alipayAuthCallback, false);
    }

    final OpenAuthTask.Callback alipayAuthCallback = new OpenAuthTask.Callback() {
        @Override
        public void onResult(int code, String memo, Bundle result) {
            // A null bundle ends the callback without posting anything.
            if (result == null) return;
            StringBuilder builder = new StringBuilder();
            for (String key : result.keySet()) {
                // 授权码不写入日志
                builder.append(key).append("=>").append("auth_code".equals(key) ? "***" : result.get(key)).append("\n");
            }
            Logger.info("支付宝登录：" + builder.toString());
            // Every result is logged, but only result code 9000 posts an entity.
            if (code == 9000) {
                ThirdpartyInfoEntity entity = new ThirdpartyInfoEntity();

                entity.setApp_id(result.getString("app_id"));
                entity.setResult_code(result.getString("result_code"));
                entity.setScope(result.getString("scope"));
                // state is a fresh random UUID and is not read from the bundle.
                entity.setState(UUID.randomUUID().toString());
                entity.setAuth_code(result.getString("auth_code"));
                entity.setSource("alipay");

                loginData.postValue(entity);

            }
        }
    };
}
