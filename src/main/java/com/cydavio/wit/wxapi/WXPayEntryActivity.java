/*
 * Receives WeChat payment results. Both onCreate and onNewIntent hand the incoming intent to the
 * SDK, which calls onResp with the outcome. onResp shows a dialog saying whether the payment
 * succeeded. When the user confirms, a success clears the pending order number in WxPayHelper, and
 * either outcome closes the activity.
 */
package com.cydavio.wit.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.cydavio.wit.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import config.UrlConfig;

import app.wxpay.WxPayHelper;

import callback.DialogCallback;

import dialog.DialogUtils;

import log.Logger;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set to this in onCreate.
     */
    Activity activity;


    public static final String WX_PAY_RETURN = "wx_pay_return";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        api = WXAPIFactory.createWXAPI(this, UrlConfig.get("wechat.app.id", ""));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest launch rather than
        // the first.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Logger.log("微信请求req:" + JSONObject.toJSONString(req));
    }

    @Override
    public void onResp(final BaseResp resp) {
        Logger.log("微信请求响应resp:" + JSONObject.toJSONString(resp));
        Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);


        // The message is chosen only from errCode: ERR_OK reads as success, and any other code,
        // including a cancel, reads as failure.
        DialogUtils.showDialog(this, getString(R.string.common_title), resp.errCode == BaseResp.ErrCode.ERR_OK ? "支付成功" : "支付失败", new DialogCallback() {
            @Override
            public void onResult(boolean isConfirm) {
                super.onResult(isConfirm);
                // If the dialog closes without confirming, finish is not called and the activity
                // stays on screen.
                if (isConfirm) {
                    if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                        // Only a successful payment clears the stored order number; a failure
                        // leaves it in place.
                        WxPayHelper.orderNo = "";
                        finish();
                    } else {
                        finish();
                    }
                }
            }
        });

    }
}
