/*
 * Starts a WeChat Pay request from the server's JSON order response. startWxPay registers the
 * response's app id with the WeChat SDK, checks that the installed client supports payment, and,
 * when the JSON has no retcode, fills a PayReq from its fields and sends it. A retcode, an empty
 * result or any exception is logged and shown as a toast instead.
 */
package app.wxpay;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import log.Logger;

/**
 * 微信支付工具类
 */
public class WxPayHelper {

    /**
     * Static and shared across calls; it is overwritten only when a retcode-free response reaches
     * that field, so after a failed attempt it may still hold an earlier order number.
     */
    public static String orderNo = "";

    public static void startWxPay(Context context, String result) {
        // This toast appears before any check, even when the result turns out to be empty or
        // invalid.
        Toast.makeText(context, "获取订单中...", Toast.LENGTH_SHORT).show();
        try {
            // A null or empty result goes straight to the server-error branch.
            if (result != null && result.length() > 0) {
                JSONObject json = new JSONObject(result);
                String appId = json.getString("appid");
                IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, false);
                msgApi.registerApp(appId);
                // 微信客户端支持支付所需的最低 SDK 版本
                boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
                if (!isPaySupported) {
                    Toast.makeText(context, "您的微信版本不支持支付，请更新到最新版本", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A retcode key sends the flow to the error branch, which shows retmsg and sends
                // no request.
                if (!json.has("retcode")) {
                    PayReq req = new PayReq();
                    req.appId = appId;
                    // getString throws JSONException for any missing field, so the outer catch
                    // shows an exception toast and sendReq is never reached.
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    req.packageValue = json.getString("package");
                    orderNo = json.getString("orderNo");
                    req.sign = json.getString("sign");
                    Logger.log("PAY_GET", "=====" + req.sign);
                    req.extData = "app data";
                    msgApi.sendReq(req);
                } else {
                    Logger.log("PAY_GET", "返回错误" + json.getString("retmsg"));
                    Toast.makeText(context, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                }
            } else {
                Logger.log("PAY_GET", "服务器请求错误");
                Toast.makeText(context, "服务器请求错误", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.log("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(context, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
