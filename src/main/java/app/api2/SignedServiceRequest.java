/*
 * Issues a signed GET through MessageApi.getWithSign, using the cookie looked up for that URL
 * rather than the session cookie, and returns the Observable.
 */
package app.api2;

import com.cydavio.wit.TheApp;

import io.reactivex.Observable;

import api.MessageApi;
import app.session.CookieHelper;
import config.UrlConfig;
import app.db.DbManager;

public class SignedServiceRequest {

    public Observable getSignedRequest(String api_url) {
        return DbManager.getInstance().create(MessageApi.class).getWithSign(api_url, CookieHelper.getCookieForUrl(api_url), UrlConfig.getBaseUrl(),TheApp.UserAgent);
    }
}
