/*
 * Builds the request for message-list target details: target_ids and url go into a form map, which
 * is sent through the MessageApi service with the session cookie and the app user agent.
 */
package app.targetinfo;

import com.cydavio.wit.TheApp;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import app.db.DbManager;
import api.MessageApi;
import app.session.CookieHelper;

public class TargetIdsRequest {

    //获取消息列表中消息相关详情的请求
    public Observable fetchTargets(String target_ids, String url) {
        Map<String, String> map = new HashMap<>();
        map.put("target_ids", target_ids);
        map.put("url", url);
        return DbManager.getInstance().getService(MessageApi.class).getTargetDetails(CookieHelper.getSessionCookie(), map, TheApp.UserAgent);
    }
}
