/*
 * Thin wrapper around the AMap location client. The constructor records privacy consent and
 * creates the client. Every other method forwards to the client only if creation succeeded. After
 * destroy the client is dropped and later calls do nothing, so locating again needs a new
 * instance.
 */
package location;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import log.Logger;

/**
 * 高德定位客户端（AMapLocationClient）。定位只在用户同意隐私协议后进入的主界面使用。
 */
public class LocationClient {

    private AMapLocationClient client;

    public LocationClient(Context context) {
        try {
            // Both consent calls run before the constructor inside the same try, so a failure in
            // any of the three steps leaves client null.
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
            client = new AMapLocationClient(context);
        } catch (Exception e) {
            // The failure is logged, not rethrown, so the caller gets a working object whose
            // methods all silently do nothing.
            Logger.error("定位初始化异常：" + e.getMessage());
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (client != null) {
            client.setLocationOption(option);
        }
    }

    public void setLocationListener(LocationListener listener) {
        if (client != null) {
            client.setLocationListener(listener);
        }
    }

    public void startLocation() {
        if (client != null) {
            client.startLocation();
        }
    }

    public void stopLocation() {
        if (client != null) {
            client.stopLocation();
        }
    }

    public void destroy() {
        if (client != null) {
            client.onDestroy();
            // Clearing the field after onDestroy makes a second destroy, or any later start, do
            // nothing.
            client = null;
        }
    }
}
