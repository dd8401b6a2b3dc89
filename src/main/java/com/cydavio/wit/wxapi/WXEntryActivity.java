/*
 * Handles callbacks from the WeChat SDK when WeChat returns control to the app. initData passes
 * the launching intent to the SDK, which then calls onReq or onResp on this activity. A successful
 * response is turned into an EventMsgEntity of type "wechat_pay" or "wechat_open" and sent through
 * DbManager. A refusal or a cancel shows a toast instead. Every response ends by closing the
 * activity.
 */
package com.cydavio.wit.wxapi;

import com.alibaba.fastjson.JSONObject;
import com.cydavio.wit.activity.RootActivity;
import com.cydavio.wit.entity.EventMsgEntity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import config.UrlConfig;

import log.Logger;

import toast.ToastUtils2;

import app.db.DbManager;

public class WXEntryActivity extends RootActivity implements IWXAPIEventHandler {

    @Override
    protected void initData() {
        super.initData();
        // The app id comes from configuration and falls back to an empty string when the key is
        // absent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, UrlConfig.get("wechat.app.id", ""));
        api.handleIntent(getIntent(), this);
    }


    @Override
    public void onReq(BaseReq req) {
        Logger.log("微信请求响应onReq:" + JSONObject.toJSONString(req));
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only the error code is logged; the full response may carry the login code
        Logger.log("微信请求onResp:" + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Serializing the response and parsing it back yields a generic JSONObject of its
                // getter-exposed fields, so "type" can be read whatever the concrete response
                // class is.
                JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(resp));
                Integer code = jsonObject.getInteger("type");
                // The mini-program launch type (19) is routed as a payment result. Every other
                // successful type is treated as a login result.
                if (code == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//支付返回
                    Logger.log("支付返回");
                    EventMsgEntity eventMsgEntity = new EventMsgEntity();
                    eventMsgEntity.setType("wechat_pay");
                    // The whole parsed response, not just the code, becomes the event payload.
                    eventMsgEntity.setData(jsonObject);
                    DbManager.getInstance().send(eventMsgEntity);
                } else {//第三方登录返回
                    Logger.log("第三方登录返回");
                    EventMsgEntity eventMsgEntity = new EventMsgEntity();
                    eventMsgEntity.setType("wechat_open");
                    eventMsgEntity.setData(jsonObject);
                    DbManager.getInstance().send(eventMsgEntity);
                }
                break;
            // Any error code other than ERR_COMM and ERR_USER_CANCEL gets no toast and goes
            // straight to finish.
            case BaseResp.ErrCode.ERR_COMM:
                ToastUtils2.show("用户拒绝授权！");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils2.show("用户取消授权！");
                break;
        }
        // Runs for every error code, so the activity never stays open after a callback.
        finish();
    }
}
