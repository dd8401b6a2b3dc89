/*
 * Issues the app's plain GET and POST calls through a MessageApi created by DbManager. Each call
 * carries the session cookie, the configured base URL and the app user agent, and returns an
 * untyped Observable for the caller to subscribe to.
 */
package app.api2;

import com.cydavio.wit.TheApp;

import io.reactivex.Observable;

import java.util.Map;

import api.MessageApi;
import app.session.CookieHelper;
import config.UrlConfig;
import app.db.DbManager;

public class ServiceRequest {

    public Observable getRequest(String api_url) {
        return DbManager.getInstance().create(MessageApi.class).get(CookieHelper.getSessionCookie(), UrlConfig.getBaseUrl(), api_url,TheApp.UserAgent);
    }

    public Observable postRequest(Map<String, String> commonMap) {
        return DbManager.getInstance().create(MessageApi.class).post(CookieHelper.getSessionCookie(), UrlConfig.getBaseUrl(), commonMap,TheApp.UserAgent);
    }
}
