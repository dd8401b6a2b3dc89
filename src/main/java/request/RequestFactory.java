/*
 * Creates a MessageApi through DbManager and returns its upload call for the given url, key part
 * and file, sending the session cookie and the app's user agent.
 */
package request;

import com.cydavio.wit.TheApp;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;
import app.db.DbManager;
import app.session.CookieHelper;
import api.MessageApi;

public class RequestFactory {

    public Observable sendRequest(String url, RequestBody key, MultipartBody.Part file){
        return DbManager.getInstance().create(MessageApi.class)
                .upload(url, CookieHelper.getSessionCookie(),key,file, TheApp.UserAgent);

    }

}
