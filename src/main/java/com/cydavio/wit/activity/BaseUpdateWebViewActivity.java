/*
 * Checks the server for a newer app version and manages the download, and also loads patches and
 * exposes version details to the page. initData creates updateChecker and downloadPresenter and
 * runs the first check. The checker reports back through onUpdateViewSucceed, which saves the
 * server fields and compares version codes. If the user confirms, the download starts, or storage
 * permission is first requested under code 144. onPermissionsGranted resumes the download from the
 * saved fields. onNewIntent loads a patch path from the intent, and the JavascriptInterface
 * methods let the page trigger a check and read the version code and name.
 */
package com.cydavio.wit.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.entity.EventMsgEntity;
import com.cydavio.wit.entity.PatchEntity;
import com.cydavio.wit.entity.VersionEntity;
import com.cydavio.wit.mvp.update.presenter.DownloadAppPresenterCompl;
import com.tencent.smtt.sdk.QbSdk;

import permission.PermissionChecker;

import callback.DialogCallback;

import config.UrlConfig;

import appinfo.AppForegroundChecker;

import updatemodel.UpdateApi;

import updatepresenter.UpdateChecker;

import dialog.DialogUtils;

import updateview.UpdateView;

import log.Logger;

public class BaseUpdateWebViewActivity extends BaseAVChatWebViewActivity implements UpdateView {
    //版本更新请求
    private UpdateChecker updateChecker;
    private DownloadAppPresenterCompl downloadPresenter;


    /**
     * Saved from the latest check result so onPermissionsGranted can start the download after code
     * 144 is granted.
     */
    private String serverVersionCode, serverDownloadUrl, serverVersionName;
    //补丁路径
    private String path;
    //app 第一次启动软件时,检测
    private Boolean firstCheck = true;

    /**
     * 从Intent中读取补丁路径并加载
     */
    private void installFromIntent(Intent intent) {
        path = intent.getStringExtra("path");
        Logger.info("path:" + path);
        if (!TextUtils.isEmpty(path)) {
            // Nothing is loaded when the "path" extra is absent or empty.
            AppForegroundChecker.loadPatch(this, path);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        updateChecker = new UpdateChecker(this, this, new UpdateApi());
        downloadPresenter = new DownloadAppPresenterCompl(this);
        // 调试环境且地址为局域网时不检查更新
        if (UrlConfig.isDebug && UrlConfig.getBaseUrl().contains("192")) {
            return;
        }
        updateChecker.checkUpdate();
    }

    @Override
    public void onGetEvent(EventMsgEntity event) {
        super.onGetEvent(event);
        Logger.info("onGetEvent:" + event.getType());
        if ("app_patch".equals(event.getType())) {
            UrlConfig.patchEnabled.booleanValue();
            String data = event.getData().toString();
            Logger.info("补丁修复成功:" + data);
            Logger.info("isSuccess：" + JSON.parseObject(data, PatchEntity.class).getSuccess());
        }
    }

    @Override
    public void onUpdateViewSucceed(VersionEntity data) {
        serverVersionCode = data.getFamily_versionCode();
        serverVersionName = data.getFamily_versionName();
        serverDownloadUrl = UrlConfig.buildDownloadUrl(data.getFamily_versionUrl());
        //判断服务器版本是否大于当前版本
        showUpdateDialog(this, serverVersionName, serverVersionCode, serverDownloadUrl, firstCheck);
        firstCheck = false;
    }

    private void showUpdateDialog(Activity activity, String versionName, String versionCode, String downloadUrl, Boolean firstCheck) {
        //获取当前版本,服务器版本
        long currentVersion, serverVersion = 0;
        //获取当前版本
        currentVersion = AppForegroundChecker.getVersionCode(activity);
        //服务器
        if (!TextUtils.isEmpty(versionCode)) {
            // Long.parseLong throws NumberFormatException for a non-numeric code.
            serverVersion = Long.parseLong(versionCode);
        }

        Logger.info("服务器版本：" + serverVersion + "--------" + "本地版本：" + currentVersion);
        // Compares numeric codes, not names: server "105" against an installed 104 shows the
        // dialog, while 104 or lower does nothing.
        if (serverVersion > currentVersion) {
            AppForegroundChecker.getVersionName(activity);
            StringBuffer buffer = new StringBuffer();
            buffer.append("发现新版本");
            buffer.append(versionName);
            buffer.append(", 请下载更新。");
            // Avoids showing a dialog on an activity that is already closing.
            if (!isFinishing()) {
                DialogUtils.showConfirmDialog(activity, "软件更新", buffer.toString(), "确定", "退出"
                        , new DialogCallback() {
                            @Override
                            public void onResult(boolean confirm) {
                                super.onResult(confirm);
                                if (confirm) {
                                    if (PermissionChecker.isPermissionsGranted(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
                                        downloadPresenter.startUpdate(versionName, downloadUrl);
                                    } else {
                                        // The result comes back to onPermissionsGranted or
                                        // onPermissionsDenied with code 144.
                                        requestAppPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 144);
                                    }
                                } else {
                                    // Declining the update ("退出") closes this activity.
                                    finish();
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected void onPermissionsDenied(String[] permissions, int requestCode) { // 有权限没有通过，需要申请
        super.onPermissionsDenied(permissions, requestCode);
        switch (requestCode) {
            case 144:
                // Refusing storage for the update ends in finish() whichever button is pressed.
                DialogUtils.showTipDialog(this, "温馨提示", "授权失败,应用将不能更新,退出应用？", new DialogCallback() {
                    @Override
                    public void onResult(boolean confirm) {
                        super.onResult(confirm);
                        finish();
                    }
                });
                break;
            case 145://补丁更新下载文件，读写权限
                //用户追问‘不再提醒’时
                if (com.hjq.permissions.XXPermissions.isPermanentDenied(this, STORAGE_PERMISSIONS)) {
                    PermissionChecker.showSettingsDialog(this, "读写权限被拒绝,补丁下载异常，请在权限管理中开启");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPermissionsGranted(String[] permissions, int requestCode) { // 权限申请成功
        super.onPermissionsGranted(permissions, requestCode);
        switch (requestCode) {
            case 144:
                // Uses the fields saved in onUpdateViewSucceed, since the dialog's own arguments
                // are out of reach here.
                downloadPresenter.startUpdate(serverVersionName, serverDownloadUrl);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each newly delivered intent can carry a patch path to load.
        installFromIntent(intent);
    }

    /**
     * 供JS调用，检查服务器版本
     */
    @JavascriptInterface
    public void updateAppVersion() {
        Logger.info("updateAppVersion");
        // 调试环境且地址为局域网时不检查更新
        if (UrlConfig.isDebug && UrlConfig.getBaseUrl().contains("192")) {
            return;
        }
        updateChecker.checkUpdate();
    }

    /**
     * 获取app版本号code
     */
    @JavascriptInterface
    public String getAppVerCode() {
        // Returns the installed version code as a decimal string.
        StringBuffer buffer = new StringBuffer();
        buffer.append(AppForegroundChecker.getVersionCode(this));
        return buffer.toString();
    }

    /**
     * 获取app版本名称
     */
    @JavascriptInterface
    public String getAppVerName() {
        StringBuffer verNameBuilder = new StringBuffer();
        String patch = "";
        if (!TextUtils.isEmpty(patch)) {
            verNameBuilder.append("</br>");
            verNameBuilder.append(patch);
        }
        String debug = "";
        if (UrlConfig.isDebug) {
            debug = "（测试）";
        }
        StringBuilder builder = new StringBuilder();
        // With no X5 extension, only the version name and the debug mark are returned; otherwise
        // the X5 SDK and kernel versions are added as "</br>"-separated lines.
        if (webView == null || webView.getX5WebViewExtension() == null) {
            builder.append("");
        } else {
            builder.append("</br>使用X5内核");
            builder.append("</br>TbsSdkVersion： " + QbSdk.getTbsSdkVersion());
            builder.append("</br>TbsVersion： " + QbSdk.getTbsVersion(this));
        }
        // Order is version name, patch text, X5 details, then "（测试）" in debug builds, e.g.
        // "name</br>使用X5内核</br>TbsSdkVersion： …（测试）".
        return AppForegroundChecker.getVersionName(this) + verNameBuilder.toString() + builder.toString() + debug;
    }
}
