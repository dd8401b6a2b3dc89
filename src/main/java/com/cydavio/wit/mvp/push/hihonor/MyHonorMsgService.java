/*
 * Receives Honor push callbacks. Each new token is saved through TokenStore and then uploaded with
 * a TokenUploader that is created on first use and kept for later tokens. Data messages are
 * ignored.
 */
package com.cydavio.wit.mvp.push.hihonor;

import android.util.Log;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

import tokenupload.TokenUploader;

import pushtoken.TokenStore;

public class MyHonorMsgService extends HonorMessageService {
    TokenUploader tokenUploader;
    @Override
    public void onNewToken(String token) {
        //token申请的响应
        Log.i("pushdev", "荣耀 sending token to server. token:" + token);
        TokenStore.saveHonorToken(token);
        if (tokenUploader == null) {
            tokenUploader = new TokenUploader(null);
        }
        Log.i("pushdev", "发送token");
        tokenUploader.upload();

    }

    @Override
    public void onMessageReceived(HonorPushDataMsg msg) {
    }
}
