/*
 * Turns WebSocket text frames into messages of the subclass's type argument T. The constructor
 * reads T, then onMessage parses each frame on an io thread and calls handleMessage on the Android
 * main thread. Heartbeat frames, frames that fail to parse, and "forceoff" events become objects
 * carrying only event_type. These are built from an ApplyEntity and converted to T by a Gson round
 * trip.
 */
package app.websocket;

import android.annotation.SuppressLint;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.cydavio.wit.entity.ApplyEntity;

import app.session.CookieHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import log.Logger;

/**
 * 消息处理器抽象基类
 */
public abstract class MessageHandler<T> extends WebSocketObserver {

    /**
     * Shared by all handlers for the ApplyEntity-to-T round trip. The full message parse uses
     * fastjson instead.
     */
    private static final Gson gson = new Gson();
    protected Type messageType;

    public MessageHandler() {
        resolveMessageType();
    }

    /**
     * Reads T from the direct superclass. A subclass declared without a type argument throws here.
     * So does a class extending another concrete handler, because its generic superclass is a
     * plain Class.
     */
    private void resolveMessageType() {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof Class) {
            throw new RuntimeException("No generics found!");
        }
        ParameterizedType parameterizedType = (ParameterizedType) superClass;
        Type[] args = parameterizedType.getActualTypeArguments();
        messageType = args[0];
    }

    /**
     * Logs the raw text unless the event is a heartbeat. The result holds event_type and whatever
     * fields ApplyEntity leaves at their defaults.
     */
    private T buildFallbackMessage(String eventType, String text) {
        if (!"HeartBeat".equals(eventType)) {
            Logger.info("接收other:" + text);
        }
        ApplyEntity entity = new ApplyEntity();
        entity.setEvent_type(eventType);
        return gson.fromJson(gson.toJson(entity), messageType);
    }

    @SuppressLint("CheckResult")
    @Override
    @CallSuper
    protected void onMessage(@NonNull String text) {
        Observable.just(text)
                .map(new Function<String, T>() {
                    @Override
                    public T apply(String message) throws Exception {
                        // 心跳是非JSON的纯文本帧；JSON消息体即使内容含"HeartBeat"也照常解析
                        if (!message.trim().startsWith("{") && message.contains("HeartBeat")) {
                            return buildFallbackMessage("HeartBeat", "");
                        }

                        Logger.info("当前用户useraccount_id：" + CookieHelper.getYuserAccount());

                        // 优先解析最外面的字段event_type，解析出来才有具体消息体，不然跳other
                        Logger.info("------------apply:" + message);
                        ApplyEntity entity;
                        try {
                            // This first parse only reads the outer event_type. A failure here
                            // yields an "other" message, not an exception.
                            entity = JSON.parseObject(message, ApplyEntity.class);
                        } catch (Exception e) {
                            Logger.d("解析最外面消息体异常：" + e.getMessage());
                            return buildFallbackMessage("other", message);
                        }

                        if (entity == null) {
                            return buildFallbackMessage("other", message);
                        }

                        Logger.info("解析WebSocket:event_type=" + entity.getEvent_type());
                        // For forceoff, every field but event_type is dropped.
                        if ("forceoff".equals(entity.getEvent_type())) {
                            ApplyEntity forceoff = new ApplyEntity();
                            forceoff.setEvent_type(entity.getEvent_type());
                            return gson.fromJson(gson.toJson(forceoff), messageType);
                        }
                        try {
                            // The whole frame is parsed again into T. A failure here also yields
                            // an "other" message.
                            return JSON.parseObject(message, messageType);
                        } catch (Exception e) {
                            Logger.d("解析msg消息异常：" + e.getMessage());
                            return buildFallbackMessage("other", message);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) throws Exception {
                        handleMessage(t);
                    }
                });
    }

    protected abstract void handleMessage(T message);
}
