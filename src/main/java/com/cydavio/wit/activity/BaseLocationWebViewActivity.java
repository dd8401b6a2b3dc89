/*
 * Adds on-demand location lookup to the login web view. The page calls getLocation, which checks
 * the location permissions and then either starts a one-shot fix or asks for them under request
 * code 18; either way it returns the address text the listener cached earlier. initViews builds
 * the client and its option once, after the parent views exist. onPermissionsGranted resumes
 * locating for code 18, and onDestroy stops and destroys the client. The listener and getLocation
 * share locationResult, so a fix started by one call is seen only by a later call.
 */
package com.cydavio.wit.activity;

import android.webkit.JavascriptInterface;

import location.LocationClient;
import location.LocationListener;

import permission.PermissionChecker;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;

import log.Logger;

public class BaseLocationWebViewActivity extends BaseLoginWebViewActivity {

    /**
     * Coarse and fine location are checked and requested together as one group under request code
     * 18.
     */
    private static final String[] locationPermissions = {"android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"};

    private LocationClient locationClient = null;

    private AMapLocationClientOption locationOption = null;

    /**
     * Last address text written by the listener; empty until the first callback.
     */
    String locationResult = "";

    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location leaves the previous result untouched; a non-null one with an error
            // code other than 0 leaves the buffer empty, so locationResult becomes an empty
            // string.
            if (null != amapLocation) {
                StringBuffer sb = new StringBuffer();

                //errCode等于0代表定位成功
                if (amapLocation.getErrorCode() == 0) {
                    sb.append(amapLocation.getAddress());
                }


                String result = sb.toString();
                Logger.info("result:" + result);

                locationResult = result;

            }
        }
    };


    @Override
    protected void initViews() {
        Logger.info("--------onFindViews方法");
        // The parent views are set up first, then the location client and option are created once.
        super.initViews();
        init();
    }


    /**
     * 释放位置
     * */
    private void releaseLocation(){
        // The null check makes a second call, or a call before init, do nothing; both fields are
        // cleared so a later release skips again.
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.destroy();
            locationClient = null;
            locationOption = null;
        }
    }


    /**
     * 获取定位高德区域SDK参数
     * */
    private AMapLocationClientOption createLocationOption(){
        // One-shot, high-accuracy request with address lookup enabled: setOnceLocation(true) makes
        // each startLocating call yield a single fix, and network requests time out after 30000
        // ms.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30000);
        mOption.setInterval(2000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(true);
        mOption.setOnceLocationLatest(false);
        // setLocationProtocol is static, so it sets the protocol for every option instance, not
        // only mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//设置逆地理信息的语言
        return mOption;
    }


    /**
     * 初始化位置
     * */
    private void init() {
        //初始化client
        locationClient = new LocationClient(getApplicationContext());
        // The option is kept in a field so startLocating can apply it again before each start.
        locationOption = createLocationOption();
        locationClient.setLocationOption(locationOption);
        //设置定位监听
        locationClient.setLocationListener(locationListener);
    }


    //定位验证
    private void checkPermissionAndLocate() {
        if (PermissionChecker.isPermissionsGranted(this, locationPermissions)) {
            startLocating();
        } else {
            // Request code 18 ties the asynchronous answer to the matching branches in
            // onPermissionsGranted and onPermissionsDenied.
            requestAppPermissions(locationPermissions, 18);
        }
    }


    /**
     * 开始位置
     * */
    private void startLocating() {
        // locationClient must be non-null here, which holds from initViews until releaseLocation
        // runs in onDestroy.
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }


    //供h5调用，返回最近一次的定位结果
    @JavascriptInterface
    public String getLocation() {
        // Starts a new fix or a permission request but returns at once with the value from an
        // earlier callback, so the very first call returns an empty string.
        checkPermissionAndLocate();
        return locationResult;
    }


    @Override
    protected void onPermissionsDenied(String[] permissions, int requestCode) {
        super.onPermissionsDenied(permissions, requestCode);
        // Only the location request is handled; the settings dialog is shown only on permanent
        // denial, and any other denial passes silently.
        if (requestCode == 18) {
            if (com.hjq.permissions.XXPermissions.isPermanentDenied(this, locationPermissions)) {
                PermissionChecker.showSettingsDialog(this, "位置信息权限被拒绝，请在权限管理中开启");
            }
        }

    }

    @Override
    protected void onPermissionsGranted(String[] permissions, int requestCode) {
        super.onPermissionsGranted(permissions, requestCode);
        switch (requestCode) {
            case 18:
                // Permission was just granted for the location request, so the fix that
                // checkPermissionAndLocate deferred is started now.
                startLocating();
                break;

            default:

                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info("--------onDestroy方法");
        // releaseLocation runs after the parent's teardown and is a no-op if the client was
        // already released.
        releaseLocation();
    }


}
