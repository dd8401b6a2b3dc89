package com.cydavio.wit.mvp.push.hihonor;

import android.util.Log;

import com.hihonor.push.sdk.HonorMessageService;

import tokenupload.TokenUploader;

import push.task.c;

import pushtoken.TokenStore;

public class MyHonorMsgService extends HonorMessageService {
    TokenUploader tokenUploader;
    @Override
    public void d(String s) {
        //token申请的响应
        Log.i("pushdev", "荣耀 sending token to server. token:" + s);
        TokenStore.saveHonorToken(s);
        if (tokenUploader == null) {
            tokenUploader = new TokenUploader(null);
        }
        Log.i("pushdev", "发送token");
        tokenUploader.upload();

    }

    @Override
    public void c(c msg) {
    }
}
