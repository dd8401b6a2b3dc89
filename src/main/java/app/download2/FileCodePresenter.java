/*
 * Sends a signed request built from fastServer through DbManager and tells a DialogCallback
 * whether the HTTP response succeeded. A failure of the request itself only shows a toast with the
 * error message and never reaches callback.
 */
package app.download2;

import android.app.Activity;

import app.api2.SignedServiceRequest;

import com.ljy.devring.http.support.throwable.HttpThrowable;

import callback.DialogCallback;

import httpcallback.HttpCallback;

import okhttp3.ResponseBody;

import log.Logger;

import toast.ToastUtils2;

import retrofit2.Response;

import app.db.DbManager;

public class FileCodePresenter {

    private Activity activity;
    private SignedServiceRequest signedRequest;

    public FileCodePresenter(Activity activity, SignedServiceRequest signedRequest) {
        this.activity = activity;
        this.signedRequest = signedRequest;
    }


    /**
     * 检测转码情况
     */
    public void checkTranscodeResult(String fastServer, DialogCallback callback) {
        // Only the response status is read, never the body. isSuccessful is true for HTTP codes
        // 200 to 299, so a 404 reply still calls callback with false instead of showing a toast.
        HttpCallback<Response<ResponseBody>> listener = new HttpCallback<Response<ResponseBody>>() {
            @Override
            public void onFailure(HttpThrowable throwable) {
                ToastUtils2.show("判断转码异常:" + throwable.getMessage());
            }

            @Override
            public void onSuccess(Response result) {
                Boolean resultBoolean = result.isSuccessful();
                Logger.info("result:" + resultBoolean);
                if(resultBoolean){
                    callback.onResult(true);
                }else {
                    callback.onResult(false);
                }
            }
        };
        // The request is tagged "fileCode", and listener runs when DbManager finishes it.
        DbManager.getInstance().request(signedRequest.getSignedRequest(fastServer), listener, "fileCode");
    }
}
