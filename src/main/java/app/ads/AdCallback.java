/*
 * Receives success and failure results for two ad requests: the app id and the ad to show.
 */
package app.ads;

import com.cydavio.wit.entity.AdEntity;

public interface AdCallback {
    void onGetAdAppidViewSucceed(String result);

    void onGetAdShowViewSucceed(AdEntity result);

    void onGetAdAppidError();

    void onGetAdShowError();
}
