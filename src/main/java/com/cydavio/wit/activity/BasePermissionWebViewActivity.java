/*
 * Chains initContentView after initData and setupWebChromeClient after initViews, then runs
 * initView, initLoading and startServices once super.onCreate returns. Permission requests go
 * through requestAppPermissions. onRequestPermissionsResult turns each answer into exactly one
 * granted or one denied callback with the same request code. The arrays above are shared constants
 * that subclasses pass in as the permissions to ask for.
 */
package com.cydavio.wit.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import app.webview.chrome.WebChromeClientImpl;

/**
 * 权限处理层：权限组、权限申请与结果分发，以及网页视图的初始化步骤
 * 初始化顺序：initContentView（布局）→ initViews（查找控件）→ setupWebChromeClient → initView → initLoading（加载首页）→ startServices
 */
public class BasePermissionWebViewActivity extends BaseWebViewActivity {

    /** 读写 */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** 相机，存储 */
    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** 相机 */
    public static final String[] ONLY_CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    /** 录音 */
    public static final String[] AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    /** 相机，录音 */
    public static final String[] CAMERA_AUDIO_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};
    /** 通讯录 */
    public static final String[] READ_CONTACTS_PERMISSIONS = {Manifest.permission.READ_CONTACTS};
    /** 首次启动申请的全部权限 */
    public static final String[] ALL_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 控件已全部查找完毕后执行
        initView();
        initLoading();
        startServices();
    }

    @Override
    protected void initData() {
        super.initData();
        // The layout is set here, after the base data setup, so it is in place before initViews
        // looks up controls.
        initContentView();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The chrome client takes titleView, progressBar and webView, so it is attached only after
        // super.initViews has had the chance to fill them.
        setupWebChromeClient();
    }

    /** 设置布局，子类按需实现 */
    protected void initContentView() {
    }

    /** 控件查找完毕后的初始化，子类按需实现 */
    protected void initView() {
    }

    /** 加载首页，子类按需实现 */
    protected void initLoading() {
    }

    /** 启动后台服务，子类按需实现 */
    protected void startServices() {
    }

    /** 标题、进度条、js 弹框 */
    protected void setupWebChromeClient() {
        // Skipped when no webView was found, such as with a layout that has none.
        if (webView != null) {
            webView.setWebChromeClient(new WebChromeClientImpl(titleView, progressBar, this, webView));
        }
    }

    /** 申请权限，结果回调 onPermissionsGranted / onPermissionsDenied */
    protected void requestAppPermissions(String[] permissions, int requestCode) {
        // The answer arrives in onRequestPermissionsResult with the same requestCode.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /** 申请一组权限，结果回调同 requestAppPermissions */
    protected void requestPermissionGroup(String[] permissions, int requestCode) {
        // Delegates directly, so overriding requestAppPermissions changes both entry points.
        requestAppPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant result counts as denied, so a result array shorter than the
            // permissions never grants.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // 用户取消时结果为空，按拒绝处理
        if (permissions.length > 0 && denied.isEmpty()) {
            // The granted callback receives the full requested array.
            onPermissionsGranted(permissions, requestCode);
        } else {
            // Only the refused names are passed on; for example, CAMERA granted and RECORD_AUDIO
            // refused gives an array holding only RECORD_AUDIO, and an empty request gives an
            // empty array.
            onPermissionsDenied(denied.toArray(new String[0]), requestCode);
        }
    }

    /** 权限全部通过 */
    protected void onPermissionsGranted(String[] permissions, int requestCode) {
    }

    /** 有权限被拒绝 */
    protected void onPermissionsDenied(String[] permissions, int requestCode) {
    }
}
