/*
 * Helpers that move a session between screens and states. They dispose a WebSocket observer,
 * launch the main WebView screen, store the login result in app preferences, and clear cookies and
 * account ids on logout.
 */
package app.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydavio.wit.R;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.activity.MainWebViewActivity;
import com.cydavio.wit.entity.LoginResultEntity;

import app.account.ResultCallback;
import log.Logger;
import app.websocket.WebSocketObserver;

public class AppNavigator {

    /**
     * 关闭webSocket
     */
    public static void closeWebSocket(WebSocketObserver webSocketObserver, String activityName) {
        // A null observer is only logged, so callers may pass one that was never created.
        if (webSocketObserver != null) {
            webSocketObserver.dispose();
            Logger.info(activityName + "关闭上webSocketSubscriber");
        } else {
            Logger.info(activityName + "登录退出Websocket的webSocketSubscriber为空");
        }
    }

    /**
     * 启动MainWebViewActivity
     */
    public static void openMainWebView(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainWebViewActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // If the main WebView screen is already in the task, the screens above it are removed and
        // the existing instance receives the intent instead of a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Set after putExtras, so it overrides any "type" value that came in the bundle.
        intent.putExtra("type", "MainWebViewActivity");
        // Starting an activity from a non-activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The transition override applies only to an Activity context.
        if (context instanceof Activity) {
            ((Activity) context).
                    overridePendingTransition(R.anim.base_slide_remain, R.anim.base_slide_remain);
        }
    }

    public static void saveLoginResult(LoginResultEntity loginResultEntity) {
        // Stores the account id, network token and user account id in preferences, then passes the
        // account id and token to a new ResultCallback.
        TheApp.PF.setAccid(loginResultEntity.getAccid());
        TheApp.PF.setNetToken(loginResultEntity.getNet_token());
        TheApp.PF.setUseraccountId(loginResultEntity.getUseraccount_id());
        new ResultCallback().onResult(loginResultEntity.getAccid(), loginResultEntity.getNet_token());
    }

    /**
     * 退出登录，清除cookie和账号信息
     */
    public static void logout(Context context) {
        // Cookies are cleared first. The user account id and account id are then set to empty
        // strings; the stored accid and network token are left as they are.
        CookieHelper.logout(context);
        TheApp.PF.setUseraccountId("");
        TheApp.PF.setAccountId("");
    }

}
