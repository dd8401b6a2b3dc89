/*
 * Returns the observable for the notification target-info list, picking the new or old endpoint
 * for the same path by app version and sending the caller's map with the session cookie and user
 * agent.
 */
package app.targetinfo;

import com.cydavio.wit.TheApp;

import io.reactivex.Observable;

import java.util.Map;

import config.UrlConfig;
import app.db.DbManager;
import api.MessageApi;
import app.session.CookieHelper;
import retrofit2.http.FieldMap;

public class TargetInfoListRequest {
    //消息列表（通知）
    public Observable fetchTargetInfoList(@FieldMap Map<String, String> map, String appver) {
        // Both URLs are built on every call, but only one is passed on.
        String head = UrlConfig.getUrl("/intfapp/appmessages/listtargetinfo.do");
        String oldHead = UrlConfig.getOldUrl("/intfapp/appmessages/listtargetinfo.do");
        //如果不是1370 就请求老的接口
        return DbManager.getInstance().getService(MessageApi.class).listTargetInfo(!"1370".equals(appver) ? oldHead : head, CookieHelper.getSessionCookie(), map, TheApp.UserAgent);
    }
}
