/*
 * Finishes a token request: a TokenResult response with a zero status code completes the listener
 * with that result, and every other case fails the listener with a status.
 */
package push.task;

import android.util.Log;

import com.hihonor.push.sdk.h_2;
import com.hihonor.push.sdk.l_2;

import push.model.TokenResult;

public class GetPushTokenTask extends TaskApiCall<TokenResult> {
    public GetPushTokenTask(String uri, PushStatus statusCode) {
        super(uri, statusCode);
    }

    @Override
    public void onResult(h_2 status, Object response) {
        // A null status is replaced with l_2.ERROR_UNKNOWN.a(), so the failure path always has a
        // status to log and report.
        if (status == null) status = l_2.ERROR_UNKNOWN.a();

        if (status.a == 0) {
            if (response instanceof TokenResult) {
                TokenResult tokenResult = (TokenResult) response;
                this.listener.setResult(tokenResult);
                return;
            }
            // A zero status with a response of another type, or a null response, is reported as
            // l_2.ERROR_INTERNAL_ERROR.a().
            status = l_2.ERROR_INTERNAL_ERROR.a();

        }
        Log.e("GetPushTokenTask", "task execute failed. error:" + status.a);
        this.listener.setException(status);

    }
}
