/*
 * Builds a user-info request through MessageApi's requestUserInfoAlt and returns its Observable.
 * The request carries the session cookie, the caller's parameter map and the app's user agent.
 */
package app.api;

import com.cydavio.wit.TheApp;

import io.reactivex.Observable;

import java.util.Map;

import api.MessageApi;

import app.session.CookieHelper;

import app.db.DbManager;

public class UserInfoApiAlt {
    public Observable fetchData(Map<String, String> params) {
        return DbManager.getInstance()
                .create(MessageApi.class).requestUserInfoAlt(CookieHelper.getSessionCookie(), params, TheApp.UserAgent);
    }
}
