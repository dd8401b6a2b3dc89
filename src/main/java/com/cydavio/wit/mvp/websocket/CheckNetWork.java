package com.cydavio.wit.mvp.websocket;

import android.app.Activity;
import android.content.Context;

import toast.ToastUtils2;

import network.NetworkUtils;

public class CheckNetWork {
    public static Boolean checkNetwork(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtils2.showToast("网络不可用，请检查网络！");
                }
            });
            return true;
        }
        return false;
    }
}
