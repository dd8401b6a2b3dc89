/*
 * Reads face data and drives a WebView. getLocalFace and getSavedFace read two different JSON
 * strings from TheApp.PF and share parseFaceEntity, which returns null on empty input or parse
 * failure. loadHref runs a script on the main thread through an RxJava Observable that completes
 * immediately, while jumpToPath posts its script through Activity.runOnUiThread.
 */
package com.cydavio.wit.mvp.websocket.viewutils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.entity.FaceEntitiy;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import log.Logger;

import rx.RxSchedulers;

public class FaceUtils {

    public static void loadHref(WebView webView) {
        // The Observable emits no items and completes at once; observeOn(mainThread) makes
        // onComplete, and with it the WebView call, run on the Android main thread.
        Observable.create(emitter -> emitter.onComplete()).subscribeOn(RxSchedulers.background())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // Any exception from loadUrl is printed and swallowed, so the caller gets no
                // failure signal.
                try {
                    if (webView != null) {
                        // 加载网页
                        webView.loadUrl("javascript:alert(globalFn.gainHref())");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static FaceEntitiy getLocalFace() {
        // The current stored string is read here, and getSavedFace reads the older one; both go
        // through the same parser.
        String json = TheApp.PF.getInterface();
        return parseFaceEntity(json);
    }

    public static FaceEntitiy parseFaceEntity(String face) {
        // Stays null when the input is null or empty or when fastjson throws, so callers must
        // check for null.
        FaceEntitiy faceEntitiy = null;
        try {
            if (!TextUtils.isEmpty(face)) {
                faceEntitiy = JSON.parseObject(face, FaceEntitiy.class);
            }
        } catch (Exception e) {
            Logger.error("解析异常：" + e.getMessage());
        }
        return faceEntitiy;
    }

    public static FaceEntitiy getSavedFace() {
        String savedFaceJson = TheApp.PF.getOldInterface();
        return parseFaceEntity(savedFaceJson);
    }

    /**
     * h5综合页面跳转页面
     */
    public static void jumpToPath(Activity activity, final WebView webView, final String path) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // 加载网页
                    String convertUrl = "javascript:globalFn.toPath('"
                            + YChatMsgViewUtils.escapeForJs(String.valueOf(path)) + "')";
                    Logger.info("页面跳转：" + convertUrl);
                    webView.loadUrl(convertUrl);
                }
            }
        });
    }
}
