/*
 * Lets the web page start an attendance-photo capture and upload, then reports the result back to
 * the page. callAppPersonalTimecardImg stores the JS parameters in fields and checks camera
 * permissions, asking for them under request code 36 if needed. Once permission is granted,
 * CustomCameraActivity opens for result 273. onActivityResult reads the image path and picks an
 * upload URL by uploadType before handing the file to uploadPresenter. The presenter answers
 * through the UploadView callbacks, which show a toast and either send the JSON result to the web
 * view or delete the local file.
 */
package com.cydavio.wit.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import permission.PermissionChecker;

import com.alibaba.fastjson.JSONObject;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.cydavio.wit.R;
import com.cydavio.wit.entity.UploadFileEntity;
import com.cydavio.wit.mvp.img.PersonalImgUtils;
import com.cydavio.wit.mvp.upload.presenter.UploadPresenterCompl;

import callback.DialogCallback;

import config.UrlConfig;

import dialog.DialogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.UUID;

import contract.UploadView;

import log.Logger;

import toast.ToastUtils2;

import utils.ActivityNavigator;
import utils.DeviceType;

import app.file.FileChecker;
import fileutil.ImageUtils;

/**
 * 考勤相机
 */
public class BaseTimecardImgWebViewActivity extends BaseFileDownloadWebViewActivity implements UploadView {
    //接收JS传递过来的修改图像照url
    private String imageUrl = null;

    //JS传入的参数，上传时拼接到url后
    private JSONObject extraParams = null;

    /**
     * 上传参数
     * uploadType
     * 1:修改宝宝考勤头像
     * 2:修改家长考勤头像
     * 3:使用JS传入的url上传
     */
    protected String uploadType;
    //相机页返回图片路径时使用的key
    public static final String KEY_IMAGE_PATH = "imagePath";

    /**
     * Created in initView, so initView must run before a camera result reaches onActivityResult.
     */
    private UploadPresenterCompl uploadPresenter;

    @JavascriptInterface
    @RequiresApi
    public void callAppPersonalTimecardImg(String value) {
        // The parsed object is kept in a field because onActivityResult later appends its
        // non-empty entries to the upload URL.
        extraParams = JSONObject.parseObject(value);
        // fastjson's getIntValue yields 0 when the key is missing, which gives uploadType "0";
        // that value matches no branch in onActivityResult, so nothing is uploaded.
        int code = extraParams.getIntValue("uploadType");
        imageUrl = extraParams.getString("url");
        uploadType = code + "";
        if (PermissionChecker.isPermissionsGranted(this, CAMERA_PERMISSIONS)) {
            launchCameraForCrop();
        } else {
            DialogUtils.showPermissionTipDialog(this, "示例应用需要你授权:相机，相册，文件存储权限，以用考勤头像采集，保存等功能", new DialogCallback() {
                @Override
                public void onResult(boolean confirm) {
                    super.onResult(confirm);
                    if (confirm) {
                        if (DeviceType.useSystemPermissionRequest()) {
                            // Both request paths use code 36; onPermissionsGranted and
                            // onPermissionsDenied match on that code.
                            requestPermissions(CAMERA_PERMISSIONS, 36);
                        } else {
                            requestAppPermissions(CAMERA_PERMISSIONS, 36);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void initView() {
        super.initView();
        uploadPresenter = new UploadPresenterCompl(this, this, loading);
    }

    @Override
    protected void onPermissionsDenied(String[] permissions, int requestCode) { // 有权限没有通过，需要申请
        super.onPermissionsDenied(permissions, requestCode);
        //用户追问‘不再提醒’时
        if (requestCode == 36 && com.hjq.permissions.XXPermissions.isPermanentDenied(this, CAMERA_PERMISSIONS)) {
            PermissionChecker.showSettingsDialog(this, "相机或读写权限被拒绝，请在权限管理中开启");
        }
    }

    @Override
    protected void onPermissionsGranted(String[] permissions, int requestCode) { // 权限申请成功
        super.onPermissionsGranted(permissions, requestCode);
        switch (requestCode) {
            case 36:
                launchCameraForCrop();
                break;
            default:
                break;
        }
    }

    //打开照片裁切相机
    private void launchCameraForCrop() {
        Bundle bundle = new Bundle();
        // The camera page receives the current uploadType and may return a replacement in its
        // result extras (see onActivityResult).
        bundle.putString("uploadType", uploadType);
        ActivityNavigator.startForResult(this, 273, CustomCameraActivity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 273) {
                String path = data.getStringExtra(KEY_IMAGE_PATH);
                if (data.hasExtra("uploadType")) {
                    // The value returned by the camera replaces the one set from JS and decides
                    // which endpoint is used below.
                    uploadType = data.getStringExtra("uploadType");
                }
                String localFile = ImageUtils.getPathFromUri(getApplicationContext(), Uri.fromFile(new File(path)));
                Logger.debug("图片裁剪结束  uploadType = " + uploadType);
                StringBuffer buffer = new StringBuffer();
                // Every non-empty entry, including uploadType and url themselves, is added as
                // "&key=value" without encoding; e.g. {"uploadType":1,"a":"x"} gives
                // "&uploadType=1&a=x".
                if (extraParams != null && !extraParams.isEmpty()) {
                    Iterator iterator = extraParams.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        if (!TextUtils.isEmpty(extraParams.getString(key))) {
                            buffer.append("&").append(key).append("=").append(extraParams.getString(key));
                        }
                    }
                }
                File file = new File(localFile);
                InputStream inputStream = null;
                try {
                    inputStream = getContentResolver().openInputStream(Uri.parse(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                String fileName = "";
                // If the resolved local file is missing, the name falls back to the current epoch
                // milliseconds plus ".jpg".
                if (file.exists()) {
                    fileName = file.getName();
                } else {
                    fileName = System.currentTimeMillis() + ".jpg";
                }
                String url = null;
                Logger.info("考勤头像裁剪后的图片地址：" + file.getPath());
                // Each branch adds a fresh random qquuid and the fixed process=600x800 parameter;
                // any uploadType other than "1", "2" or "3" uploads nothing.
                if ("1".equals(uploadType)) {
                    //儿童考勤头像上传
                    url = UrlConfig.buildUrl("/one/personal/updatechildrenimg.do?qquuid=" + UUID.randomUUID() + "&process=600x800" + buffer.toString());
                    uploadPresenter.uploadAvatar(file, fileName, inputStream, url);
                } else if ("2".equals(uploadType)) {
                    //家长考勤头像上传
                    url = UrlConfig.buildUrl("/one/personal/updateimg.do?qquuid=" + UUID.randomUUID() + "&process=600x800" + buffer.toString());
                    uploadPresenter.uploadAvatar(file, fileName, inputStream, url);
                } else if ("3".equals(uploadType)) {
                    //使用JS传入的url上传
                    url = UrlConfig.buildUrl(imageUrl + "&qquuid=" + UUID.randomUUID() + "&process=600x800" + buffer.toString());
                    uploadPresenter.uploadAvatar(file, fileName, inputStream, url);
                }
            }
        }
    }

    /**
     * Upload results are handled in the overload that takes a type; this one does nothing.
     */
    @Override
    public void onUploadViewSucceed(UploadFileEntity uploadFile) {

    }

    @Override
    public void onUploadViewSucceed(UploadFileEntity uploadFile, String type) {
        Logger.info("头像上传成功----");
        // Only results tagged "personalImg" show the toast and are passed to the page as JSON.
        if ("personalImg".equals(type)) {
            ToastUtils2.show(getString(R.string.upload_img_success));
            PersonalImgUtils.sendToWeb(this, webView, JSONObject.toJSONString(uploadFile));
        }
    }

    @Override
    public void onUploadViewError(HttpThrowable throwable, UploadFileEntity uploadFile) {
        // On failure, the local file the entity points to is deleted before the error toast.
        FileChecker.deleteFile(new File(uploadFile.getLocalPath()));
        ToastUtils2.show(getString(R.string.upload_img_error));
    }
}
