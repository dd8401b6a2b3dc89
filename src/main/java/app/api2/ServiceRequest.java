package app.api2;

import com.cydavio.wit.TheApp;

import io.reactivex.k_2;

import java.util.Map;

import api.MessageApi;
import app.session.CookieHelper;
import config.UrlConfig;
import data.DbManager;

public class ServiceRequest {

    public k_2 getRequest(String api_url) {
        return DbManager.getInstance().create(MessageApi.class).get(CookieHelper.getCookie(), UrlConfig.getBaseUrl(), api_url,TheApp.UserAgent);
    }

    public k_2 postRequest(Map<String, String> commonMap) {
        return DbManager.getInstance().create(MessageApi.class).post(CookieHelper.getCookie(), UrlConfig.getBaseUrl(), commonMap,TheApp.UserAgent);
    }
}
