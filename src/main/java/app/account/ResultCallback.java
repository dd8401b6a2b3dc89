/*
 * Logs that the login result was saved. The accid is printed, but the token is masked as *** or
 * shown as a placeholder when it is null or empty.
 */
package app.account;

import log.Logger;

/**
 * 登录结果回调：accid 与 net_token 已保存后调用
 */
public class ResultCallback {

    public void onResult(String accid, String netToken) {
        Logger.info("登录结果已保存，accid：" + accid + "，token：" + (netToken == null || netToken.isEmpty() ? "无" : "***"));
    }
}
