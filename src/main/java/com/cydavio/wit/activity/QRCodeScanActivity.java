/*
 * Scans QR codes and barcodes with the camera through BarcodeCameraScanActivity, which builds the
 * camera from getLayoutId, initCameraScan and createAnalyzer. onCreate reads the "isBarcodeStyle"
 * and "callBack" extras. The first decoded result stops further analysis. It then either passes
 * the text to that JavaScript function in the static webView and closes, shows a tip for the app
 * download link, or opens ScanResultActivity with the text under "value". Because it is not a
 * RootActivity, it builds its own LifecycleHelper.
 */
package com.cydavio.wit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.Result;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.king.zxing.DecodeConfig;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.king.zxing.BarcodeCameraScanActivity;
import com.cydavio.wit.R;
import com.cydavio.wit.view.x5webview.X5WebView;

import callback.DialogCallback;
import systembar.LifecycleHelper;
import dialog.DialogUtils;
import log.Logger;
import scan.ScanFailureHandler;
import utils.ActivityNavigator;

public class QRCodeScanActivity extends BarcodeCameraScanActivity {

    public LifecycleHelper systemBarHelper;

    /**
     * Static and not assigned here: the opener sets it before starting the scanner.
     */
    protected static X5WebView webView;

    /**
     * Name of the page function that callbackToWeb calls; null when the extra is missing.
     */
    private String callbackName;
    // 是否传输字符到web 是-true 否-false
    private boolean barcodeStyle;

    @Override
    public int getLayoutId() {
        //通过自定义配置，替换自己的布局文件
        return R.layout.activity_qrcode_scan;
    }

    @Override
    public void initCameraScan(@NonNull CameraScan<Result> cameraScan) {
        // The beep is switched on after the superclass has applied its own setup.
        super.initCameraScan(cameraScan);
        //根据需要设置CameraScan相关配置
        cameraScan.setPlayBeep(true);
    }

    @Override
    @Nullable
    public Analyzer<Result> createAnalyzer() {
        DecodeConfig config = new DecodeConfig();
        // Decodes only inside an area rect of ratio 0.8 with zero offsets instead of the full
        // frame, and also accepts codes held vertically.
        config.setSupportVerticalCode(true)
                .setFullAreaScan(false)
                .setAreaRectRatio(0.8F)
                .setAreaRectVerticalOffset(0)
                .setAreaRectHorizontalOffset(0);

        return new MultiFormatAnalyzer(config);
    }

    @Override
    public void onScanResultFailure() {
        //当没有扫码结果或者解析失败时回调
        ScanFailureHandler.handle(this);
    }

    @Override
    public void onScanResultCallback(@NonNull AnalyzeResult<Result> result) {
        // Image analysis is turned off first, so no second result arrives while this one is
        // handled.
        getCameraScan().setAnalyzeImage(false);
        String contents = result.getResult().getText();

        if (barcodeStyle) {
            callbackToWeb(contents);
        } else {
            // Text containing the download path only shows a tip, and the screen closes once the
            // dialog reports a result; nothing is forwarded.
            if (contents.contains("/share/app/download1.do")) {
                DialogUtils.showTipDialog(this, "温馨提示", "欢迎使用云帆！", new DialogCallback() {
                    @Override
                    public void onDialogResult(boolean isRemind) {
                        super.onDialogResult(isRemind);
                        finish();
                    }
                });

            } else {
                // Any other text opens ScanResultActivity with the raw text under "value".
                Bundle bundle = new Bundle();
                bundle.putString("value", contents);
                ActivityNavigator.start(QRCodeScanActivity.this, ScanResultActivity.class, true, bundle);
            }
        }
    }

    public void closeClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        systemBarHelper = new LifecycleHelper(this);
        systemBarHelper.init();

        // Full screen is applied only after the helper has been initialised.
        systemBarHelper.applyFullScreen();
        Intent intent = getIntent();
        if (intent != null) {
            // barcodeStyle defaults to false when the extra is absent.
            barcodeStyle = intent.getBooleanExtra("isBarcodeStyle", false);
            callbackName = intent.getStringExtra("callBack");
        }
    }

    private void callbackToWeb(final String text) {
        Logger.debug("扫码回调给页面:" + text);
        // 转义扫码内容，避免其破坏或注入页面脚本
        final String safeStr = text == null ? null
                : text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        // loadUrl is posted to the UI thread, and the screen closes even when webView is null.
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

}
