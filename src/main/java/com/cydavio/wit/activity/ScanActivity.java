/*
 * Scans codes with a ZXingView whose camera is opened in onStart and closed in onStop.
 * RootActivity's onCreate runs initData, which sets the layout and full screen, then initViews.
 * initViews finds the view, makes this its delegate and reads the "isBarcodeStyle" and "callBack"
 * extras, so both are set before onStart opens the camera. Without the camera permission, onStart
 * requests it, and onRequestPermissionsResult starts the camera once nothing is denied. Each
 * successful scan vibrates, then calls the page's JavaScript callback, shows a tip for the
 * download link, or opens ScanResultActivity.
 */
package com.cydavio.wit.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import androidx.annotation.NonNull;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.hjq.permissions.XXPermissions;
import com.cydavio.wit.R;
import com.cydavio.wit.view.x5webview.X5WebView;

import callback.DialogCallback;
import dialog.DialogUtils;
import permission.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

import toast.ToastUtils2;

import utils.ActivityNavigator;

public class ScanActivity extends RootActivity implements QRCodeView.Delegate, View.OnClickListener{

    /**
     * Static and read by callbackToWeb, but not assigned in this class.
     */
    protected static X5WebView webView;
    /** 扫描 */
    public static ZXingView zxingView;
    // 是否是一般样式 false 条形码样式 true
    private boolean barcodeStyle;
    
    private String callbackName;

    /**
     * Same escaping and null handling as QRCodeScanActivity: a'b reaches the page as a\'b.
     */
    private void callbackToWeb(final String text) {
        Logger.debug("扫码回调给页面:" + text);
        // 转义扫码内容，避免其破坏或注入页面脚本
        final String safeStr = text == null ? null
                : text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    String script = "javascript:" + callbackName + "('" + safeStr + "')";
                    webView.loadUrl(script);
                }
                finish();

            }
        });
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // The argument is a duration in milliseconds, so each scan vibrates for 200 ms.
        vibrator.vibrate(200L);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Logger.debug("扫码成功:" + result);
        vibrate();
        // barcodeStyle was read from the intent in initViews; in that mode the raw text always
        // goes to the page.
        if (barcodeStyle) {
            callbackToWeb(result);
        } else {
            // Text containing the download path only shows a tip, and the screen closes once the
            // dialog reports a result.
            if (result.contains("/share/app/download1.do")) {
                DialogUtils.showTipDialog(this, "温馨提示", "欢迎使用云帆！", new DialogCallback() {
                    @Override
                    public void onDialogResult(boolean isRemind) {
                        super.onDialogResult(isRemind);
                        finish();
                    }
                });

            } else {
                Bundle bundle = new Bundle();
                bundle.putString("value", result);
                ActivityNavigator.start(ScanActivity.this, ScanResultActivity.class, true, bundle);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils2.show("打开相机出错，请检查是否已经打开相机权限");
        finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Example: with tip "T", a dark event gives "T" followed by the suffix, and the contains
        // check stops repeated dark events from appending it twice. A bright event cuts the text
        // back to "T" at the suffix's index.
        String tipText = zxingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                zxingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                zxingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.close_img:
            this.finish();
            break;
        default:
            break;
        }

    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.close_img).setOnClickListener(this);
        zxingView = findViewById(R.id.zbarview);
        zxingView.setDelegate(this);
        Intent intent = getIntent();
        if (intent != null) {
            barcodeStyle = intent.getBooleanExtra("isBarcodeStyle", false);
            callbackName = intent.getStringExtra("callBack");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // setContentView must come first so initViews can find close_img and zbarview.
        setContentView(R.layout.activity_scan);
        systemBarHelper.applyFullScreen();
    }

    @Override
    protected void onDestroy() {
        // The scanner view is released before the activity is torn down.
        zxingView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info("onStart--------");
        // Runs on every start, including a return from the background, so the camera is reopened
        // each time after onStop has closed it.
        if (PermissionChecker.isPermissionsGranted(ScanActivity.this, BasePermissionWebViewActivity.ONLY_CAMERA_PERMISSIONS)) {
            startCamera();
        } else {
            // 0x00000021 is the same code matched in onRequestPermissionsResult.
            PermissionChecker.requestPermissions(ScanActivity.this, BasePermissionWebViewActivity.ONLY_CAMERA_PERMISSIONS, 0x00000021);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("onStop--------");
        zxingView.stopCamera();
    }
    
    private void startCamera() {
        // The barcode style is switched on before the camera starts.
        if (barcodeStyle) {
            zxingView.changeToScanBarcodeStyle();
        }
        zxingView.startCamera();
        zxingView.startSpotAndShowRect();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        // On a denial, the settings dialog shows when isPermanentDenied returns true for the set;
        // otherwise the screen closes.
        if (deniedPermissions.size() > 0) {
            if (requestCode == 0x00000021) {
                if (XXPermissions.isPermanentDenied(this, BasePermissionWebViewActivity.ONLY_CAMERA_PERMISSIONS)) {
                    PermissionChecker.showGoToSettingsDialog(ScanActivity.this, "相机权限被拒绝，请在权限管理中开启", true);
                } else {
                    ScanActivity.this.finish();
                }
            }
        } else {
            // Any request with no denials starts the camera, whatever its code.
            startCamera();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
