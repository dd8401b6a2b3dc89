package app.api2;

import com.cydavio.wit.TheApp;

import io.reactivex.k_2;

import api.MessageApi;
import app.session.CookieHelper;
import config.UrlConfig;
import data.DbManager;

public class SignedServiceRequest {

    public k_2 getSignedRequest(String api_url) {
        return DbManager.getInstance().create(MessageApi.class).getWithSign(api_url, CookieHelper.getCookieForUrl(api_url), UrlConfig.getBaseUrl(),TheApp.UserAgent);
    }
}
