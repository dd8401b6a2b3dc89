package request;

import com.cydavio.wit.TheApp;

import io.reactivex.Observable;

import okhttp3.a0_2;
import okhttp3.x_2;
import w4.DbManager;
import app.session.CookieHelper;
import j6.MessageApi;

public class RequestFactory {

    /**
     * The cookie is read from CookieHelper on each call, then sent with the user agent.
     */
    public Observable sendRequest(String url, a0_2 method, x_2.c call){
        return DbManager.getInstance().create(MessageApi.class)
                .upload(url, CookieHelper.getCookie(),method,call, TheApp.UserAgent);

    }

}
