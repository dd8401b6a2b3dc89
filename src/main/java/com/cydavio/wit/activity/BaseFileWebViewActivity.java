/*
 * Bridges the WebView's file-upload requests to native capture and picker screens and hands the
 * chosen URIs back to the page. A chooser request stores the page's callback in uploadMessage
 * (single URI) or uploadMessageArray (URI array), and buildOptions turns the accept type into
 * option labels. showOptions4html then runs the only option or asks the user to pick one.
 * startChooser checks the permission group for that option, asks for it when missing, and resumes
 * through onPermissionsGranted. Results return to onActivityResult and handleResultAboveL, while
 * cancel, decline and denial paths call clearUploadMessage, which answers with null. The fields
 * options, cameraUri and chooserIntent carry state from one step to the next.
 */
package com.cydavio.wit.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.cydavio.wit.R;
import com.cydavio.wit.view.progress.WebProgressBarView;
import com.cydavio.wit.view.x5webview.X5WebView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionChecker;

import dialog.DialogUtils;

import app.webview.chrome.WebChromeClientImpl;

import callback.DialogCallback;

import log.Logger;

import app.download.FileNames;

import ta.StringUtils;

import app.picture.PictureSelectHelper;

import x7.IntentFactory;

import fileutil.ImageUtils;

/**
 * <p>
 * 文件选择      ；界面 WEBVIEW处理层   BaseFileWebviewActivity
 */

public class BaseFileWebViewActivity extends BaseBadgeWebViewActivity {

    /**
     * Serves as both the activity request code for audio capture and the permission request code
     * for AUDIO_PERMISSIONS, so a grant and a capture result are told apart only by which callback
     * receives the code.
     */
    public static final int REQUEST_CODE_RECORD = 0x55;

    /**
     * Last intent built here; it is passed back into IntentFactory.createCaptureIntent as its
     * first argument on the next capture.
     */
    protected Intent chooserIntent;
    /**
     * Single-URI callback stored by openFileChooserCallBack; onActivityResult answers it with
     * intent.getData(), or clearUploadMessage answers it with null.
     */
    protected ValueCallback<Uri> uploadMessage;
    /**
     * URI-array callback stored by showFileChooserCallBack; handleResultAboveL answers it with the
     * picked URIs, or clearUploadMessage answers it with null.
     */
    private ValueCallback<Uri[]> uploadMessageArray;

    /**
     * Labels from buildOptions, read by showOptions4html and, by index, by the choice dialog's
     * onItemSelected.
     */
    private String[] options;
    /**
     * Output URI read back from EXTRA_OUTPUT of the latest capture intent; handleResultAboveL
     * returns it when it takes the camera branch.
     */
    private Uri cameraUri;
    // 文件选择
    /**
     * 选择的照片
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();


    /**
     * 启动 文件选择器
     */
    private void openFilePicker() {
        chooserIntent = IntentFactory.createFileChooserIntent();
        // Code 51 passes the onActivityResult filter and, with a non-null intent, takes the
        // path-from-intent branch of handleResultAboveL.
        startActivityForResult(chooserIntent, 51);
    }

    /**
     * 图片选择的对话框
     * 从 WEBVIEW选择图片 上传        拍照/相册
     * 创建班级圈文章最多可选30张，其他最多9张
     */
    private void openPictureSelector() {
        String pageUrl = webView.getUrl();
        // A null URL gives 9. For example, a URL containing "/one/yclassesarticle/create.do"
        // allows 30 picks and any other page allows 9.
        int max = pageUrl != null && pageUrl.contains("/one/yclassesarticle/create.do") ? 30 : 9;
        // The trailing 17 matches the code that handleResultAboveL treats as an album selection,
        // read back with PictureSelector.obtainSelectorList.
        PictureSelectHelper.openGallery2(
                this,
                true,
                max,
                3,
                true,
                null,
                0,
                17);
    }

    /****拍照后的返回值****/
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleResultAboveL(int requestCode, int resultCode, Intent intent) {
        //intent 拍照后返回值有2个类型,  null  和  Intent
        Logger.log("-------------------------onActivityResultAboveL");
        // One null slot lets the camera and file branches write index 0. If both path lookups
        // throw, the page receives a one-element array holding null.
        Uri[] results = {null};
        // ActivityResult
        if (intent != null && requestCode != 34) {
            // Code 17 is the album picker; launchCamera uses 34, whose result always takes the
            // camera branch below, whether or not the camera app returned an intent.
            if (requestCode == 17) {
                //是相册选择
                // 图片、视频、音频选择结果回调处理
                selectedMedia = PictureSelector.obtainSelectorList(intent);
                // Sized to the selection, so an empty selection sends an empty array rather than a
                // null element.
                results = new Uri[selectedMedia.size()];
                Logger.d("选择图片：" + selectedMedia.size());
                for (int i = 0; i < selectedMedia.size(); i++) {
                    LocalMedia media = selectedMedia.get(i);
                    String fileAbsolutePath = FileNames.getUploadPath(this, media);
                    Logger.log("上传文件：" + fileAbsolutePath);
                    if (StringUtils.isEmpty(fileAbsolutePath)) {
                        results[i] = Uri.parse(media.getPath());
                    } else {
                        results[i] = Uri.parse("file://" + fileAbsolutePath); // Uri类型
                    }
                }
            } else {
                String path = null;
                try {
                    // The first attempt resolves a file path from the whole intent. An empty path
                    // falls back to the raw data URI, which is what the generic file picker
                    // returns.
                    path = ImageUtils.getPathFromIntent(intent, getApplicationContext());
                    if (StringUtils.isEmpty(path)) {

                        results[0] = intent.getData();//选择文件的时候，执行此处
                    } else {
                        results[0] = Uri.parse("file://" + path); // Uri类型
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.print("选择文件的时候出现了错误");
                    try {
                        // Second attempt after an exception, resolving from the data URI alone. If
                        // it also throws, results[0] stays null.
                        path = ImageUtils.getPathFromUri(getApplicationContext(), intent.getData());
                        if (StringUtils.isEmpty(path)) {
                            results[0] = intent.getData();
                        } else {
                            results[0] = Uri.parse("file://" + path); // Uri类型
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        Logger.d("文件选择回调 错误2");
                    }
                }
            }
        } else {
            //是拍照
            Logger.logTag("info---", "uriTakePhoto==" + cameraUri);
            // Also reached for codes 51, 68 and REQUEST_CODE_RECORD whenever the returned intent
            // is null, so those results carry whatever cameraUri holds at that moment.
            results[0] = cameraUri;
        }
        try {
            // Nothing is sent when the array callback was already answered or cleared. An
            // exception during delivery is only printed.
            if (uploadMessageArray != null) {
                for (Uri result : results) {
                    Logger.print("当前上传的文件uri:" + result);
                }
                // The callback is answered once and then dropped, together with cameraUri, so a
                // later result or clearUploadMessage cannot deliver to it again.
                uploadMessageArray.onReceiveValue(results);  //返回结果
                uploadMessageArray = null;
                cameraUri = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照
     */
    private void launchCamera() {
        // Mode 1 requests a photo. The output URI is read back from the built intent, because the
        // camera result may arrive without data and handleResultAboveL then returns cameraUri.
        chooserIntent = IntentFactory.createCaptureIntent(chooserIntent,
                cameraUri,
                this,
                1); // 获取图片(拍照)
        cameraUri = chooserIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // 保存路径
        // Code 34 always takes the camera branch of handleResultAboveL, even when an intent comes
        // back.
        startActivityForResult(chooserIntent, 34);
    }

    /**
     * 录制 视频
     */
    private void launchVideoCapture() {
        // Mode 2 requests a video. Its output URI is kept the same way as for photos.
        chooserIntent = IntentFactory.createCaptureIntent(chooserIntent,
                cameraUri,
                this,
                2); // 获取视频
        cameraUri = chooserIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // 保存路径
        // Code 68 takes the path-from-intent branch when an intent returns, and falls back to
        // cameraUri when none does.
        startActivityForResult(chooserIntent, 68);
    }

    /**
     * WebViewClient  WebChromeClient
     */
    @Override
    protected void setupWebChromeClient() {
        super.setupWebChromeClient();
        // Set after super, so this file-aware client replaces whatever client the parent
        // installed.
        webView.setWebChromeClient(new WebChromeFileClient(titleView, progressBar, this, webView));
    }


    /**
     * Inner, not static, so it can call the enclosing activity's callback-storing methods.
     */
    public class WebChromeFileClient extends WebChromeClientImpl {

        public WebChromeFileClient(TextView textView, WebProgressBarView progressBarView, Activity act, X5WebView webView) {
            super(textView, progressBarView, act, webView);
        }

        //重写顶级父类的 openFileChooser方法
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // Only the accept type is used to build options. The capture hint is ignored.
            forwardFileChooser(valueCallback, acceptType);
        }

        /**
         * 这里针对具体页面 做适配 去选择
         */
        public void forwardFileChooser(ValueCallback<Uri> file, String acceptType) {
            // Per-page adaptation point: stores the single-URI callback, builds options and shows
            // them.
            openFileChooserCallBack(file, acceptType);
        }

        // html加载图片的时候回调的方法  图片处理
        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(
                                             WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,//给WEB图片
                                             WebChromeClient.FileChooserParams fileChooserParams
        ) {

            Logger.log("--------------------选择文件");
            // acceptTypes 用于过滤文件类型,webView中有提示文件类型,图片/视频等
            for (int i = 0; i < fileChooserParams.getAcceptTypes().length; i++) {
                String item = fileChooserParams.getAcceptTypes()[i];//accept=''的时候  这里也为空
                Logger.d("传过来显示的item=" + item);
                options = buildOptions(item);
            }

            // Stores the callback and then opens the options.
            showFileChooserCallBack(filePathCallback); //显示选择的图片上传
            // Returning true keeps filePathCallback. It is answered later by handleResultAboveL or
            // clearUploadMessage.
            return true;
        }
    }

    /**
     * 由 accept 生成可选操作：为空时全部可选；多个类型以"-"分隔，未识别的类型忽略
     */
    private String[] buildOptions(String item) {
        // A null or empty accept type offers all five actions, as literal labels.
        if (StringUtils.isEmpty(item)) {
            return new String[]{"拍照", "视频", "录音", "手机相册", "选择文件"};
        }
        // Exact match only. "image/png" falls through to the token split below, which recognises
        // none of its words.
        if (item.equals("image/*")) {
            return new String[]{getString(R.string.camera), getString(R.string.album)};
        }
        List<String> list = new ArrayList<>();
        // Each "-" token is tested in the order camera, video, voice, album, file, and the first
        // match wins. For example, "camera-album-xyz" gives [camera, album] and "camera_video"
        // gives only camera. Repeated tokens add repeated labels.
        for (String type : item.split("-")) {
            if (type.contains("camera")) {
                list.add(getString(R.string.camera));
            } else if (type.contains("video")) {
                list.add(getString(R.string.video));
            } else if (type.contains("voice")) {
                list.add(getString(R.string.voice));
            } else if (type.contains("album")) {
                list.add(getString(R.string.album));
            } else if (type.contains("file")) {
                list.add(getString(R.string.file));
            }
        }
        // An array with no recognised tokens is empty, which makes showOptions4html clear the
        // callbacks.
        return list.toArray(new String[0]);
    }

    /**
     * 清空缓存
     */
    public void clearUploadMessage() {
        //清空缓存
        if (uploadMessage != null) {
            // Null reports a cancelled choice to the page. Dropping the reference keeps each
            // callback from being answered twice.
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
        }
    }

    /***** 权限处理************/
    @Override
    protected void onPermissionsDenied(String[] permissions, int requestCode) {
        super.onPermissionsDenied(permissions, requestCode);
        // Codes 37, 38 and 39 match the requestPermissionGroup calls for camera, video and file in
        // startChooser. The tip is shown only when XXPermissions.isPermanentDenied returns true for that
        // group.
        if (requestCode == 37) {
            // Checked with the same group that startChooser requested under code 37.
            if (com.hjq.permissions.XXPermissions.isPermanentDenied(this, CAMERA_PERMISSIONS)) {
                PermissionChecker.showSettingsDialog(this, "相机权限被拒绝，请在权限管理中开启");
            }
        } else if (requestCode == 38) {
            if (com.hjq.permissions.XXPermissions.isPermanentDenied(this, ONLY_CAMERA_PERMISSIONS)) {
                PermissionChecker.showSettingsDialog(this, "相机权限或读写权限被拒绝，请在权限管理中开启");
            }
        } else if (requestCode == 39) {
            if (com.hjq.permissions.XXPermissions.isPermanentDenied(this, STORAGE_PERMISSIONS)) {
                PermissionChecker.showSettingsDialog(this, "读写权限被拒绝，请在权限管理中开启");
            }
        }
        // Every denial, permanent or not, cancels the pending upload.
        clearUploadMessage();
    }

    @Override
    protected void onPermissionsGranted(String[] permissions, int requestCode) {
        super.onPermissionsGranted(permissions, requestCode);
        // Each code resumes the action whose permission group was requested: 37 camera, 38 video,
        // 39 file, 41 album.
        if (requestCode == 37) {
            launchCamera();//拍照
        } else if (requestCode == 38) {
            launchVideoCapture();//拍视频
        } else if (requestCode == 39) {
            openFilePicker();//选择文件
        } else if (requestCode == 41) {
            //打开图片选择
            openPictureSelector();//选取图片
        } else if (requestCode == REQUEST_CODE_RECORD) {
            // Re-enters startChooser with the voice label, so its permission check runs again
            // before recording starts.
            startChooser(getString(R.string.voice));//录音
        }
    }

    /**
     * 文件夹 的项目枚举
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param intent      数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any non-OK result cancels the pending callback, including an aborted recording under
        // REQUEST_CODE_RECORD.
        if (resultCode != RESULT_OK) {
            clearUploadMessage();
            return;//如果失败,直接返回,兼容REQUEST_CODE_RECORD
        }
        //文件选择网页加载 文件选择 相机 录像 相册 selectedMedia
        if (requestCode == 17
                || requestCode == 34
                || requestCode == 51//文件选择
                || requestCode == 68 //视频录制
                || requestCode == REQUEST_CODE_RECORD
                || requestCode == 17) {
            // With no callback waiting, the result is dropped.
            if (uploadMessage == null && uploadMessageArray == null) {
                return;
            }
            Logger.log("-------------------------onActivityResult");
            Uri result = null;
            //有是file形式的
            if (intent != null && resultCode == RESULT_OK) {
                // Used only for the single-URI callback. The array path reads the intent itself in
                // handleResultAboveL.
                result = intent.getData();
            }
            // The array callback takes precedence when both are set.
            if (uploadMessageArray != null) {
                handleResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            }
        }
    }

    /**
     * 获取本地文件
     */
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        uploadMessage = uploadMsg;
        // The accept type comes straight from openFileChooser, so an empty one offers every
        // action.
        options = buildOptions(acceptType);

        showOptions4html();
    }

    /**
     * 保存多文件回调并显示选择
     */
    public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
        //赋值全局参数
        uploadMessageArray = filePathCallback;

        //显示  选择
        showOptions4html();
    }

    public void showOptions4html() {
        Logger.print("showOptions4html     选择多种");

        // With nothing to offer, the page is answered with null at once instead of showing an
        // empty dialog.
        if (options == null || options.length == 0) {
            clearUploadMessage();
        } else if (options.length == 1) {
            // A single option starts directly, without a dialog.
            startChooser(options[0]);
        } else {
            //选择多个的 列表
            DialogUtils.showChooseDialog(this,
                    "请选择操作",
                    options,
                    new DialogCallback() {
                        @Override
                        public void onConfirm(boolean isConfirm) {
                            super.onConfirm(isConfirm);
                            // Dismissing the dialog counts as a cancel.
                            if (!isConfirm) {
                                clearUploadMessage();
                            }
                        }

                        @Override
                        public void onItemSelected(String position) {
                            super.onItemSelected(position);
                            // The dialog reports the chosen row as a string index into options.
                            // For example, "1" with [camera, album] starts the album.
                            int index = Integer.parseInt(position);
                            startChooser(options[index]);
                        }
                    });
        }
    }

    /**
     * 启动 选择器
     *
     * @param type 选择的操作
     */
    public void startChooser(String type) {
        // Each branch launches at once when its permission group is granted. Otherwise it shows a
        // confirm dialog, requests the group on confirm, and clears the callbacks on decline.
        Logger.print("当前选择的 type=" + type);
        //拍照
        if (getString(R.string.camera).equals(type)) {
            // Photo capture needs CAMERA_PERMISSIONS and resumes through code 37.
            if (PermissionChecker.isPermissionsGranted(this, CAMERA_PERMISSIONS)) {
                launchCamera();
            } else {
                DialogUtils.showConfirmDialog(this,
                        "示例应用需要你授权:相机，存储权限，以用拍照功能",
                        new DialogCallback() {
                            @Override
                            public void onConfirm(boolean isConfirm) {
                                super.onConfirm(isConfirm);
                                if (isConfirm) {
                                    requestPermissionGroup(CAMERA_PERMISSIONS, 37);
                                } else {
                                    clearUploadMessage();
                                }
                            }
                        });
            }
            //视频
        } else if (getString(R.string.video).equals(type)) {
            // Video needs ONLY_CAMERA_PERMISSIONS and resumes through code 38.
            if (PermissionChecker.isPermissionsGranted(this, ONLY_CAMERA_PERMISSIONS)) {
                launchVideoCapture();
            } else {
                DialogUtils.showConfirmDialog(this,
                        "示例应用需要你授权:相机权限，以用视频功能",
                        new DialogCallback() {
                            @Override
                            public void onConfirm(boolean isConfirm) {
                                super.onConfirm(isConfirm);
                                if (isConfirm) {
                                    requestPermissionGroup(ONLY_CAMERA_PERMISSIONS, 38);
                                } else {
                                    clearUploadMessage();
                                }
                            }
                        });
            }
            //  录音
        } else if (getString(R.string.voice).equals(type)) { // 录音(音频文件)
            Logger.print("选择了 录音");
            if (PermissionChecker.isPermissionsGranted(this, AUDIO_PERMISSIONS)) {
                // Mode 3 requests audio. Its output URI is kept in cameraUri like the photo and
                // video captures.
                chooserIntent = IntentFactory.createCaptureIntent(chooserIntent, cameraUri, this, 3);
                cameraUri = chooserIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                // With a non-null intent, the result takes handleResultAboveL's path-from-intent
                // branch. Without one, it falls back to cameraUri.
                startActivityForResult(chooserIntent, REQUEST_CODE_RECORD);
            } else {
                DialogUtils.showConfirmDialog(this,
                        "示例应用需要你授权:相机权限，以用视频功能",
                        new DialogCallback() {
                            @Override
                            public void onConfirm(boolean isConfirm) {
                                super.onConfirm(isConfirm);
                                if (isConfirm) {
                                    requestPermissionGroup(AUDIO_PERMISSIONS, REQUEST_CODE_RECORD);
                                } else {
                                    clearUploadMessage();
                                }
                            }
                        });
            }
        } else if (getString(R.string.album).equals(type)) { // 手机相册
            // The album is gated on CAMERA_PERMISSIONS and, once granted, resumes through code 41.
            if (PermissionChecker.isPermissionsGranted(this, CAMERA_PERMISSIONS)) {
                openPictureSelector();
            } else {
                DialogUtils.showConfirmDialog(this,
                        "示例应用需要你授权:相机,相册，文件权限，以用选择图片功能",
                        new DialogCallback() {
                            @Override
                            public void onConfirm(boolean isConfirm) {
                                super.onConfirm(isConfirm);
                                if (isConfirm) {
                                    // 图片处理
                                    requestPermissionGroup(CAMERA_PERMISSIONS, 41);
                                } else {
                                    clearUploadMessage();
                                }
                            }
                        });
            }
            // 文件选择 (挑选所有文件)
        } else if (getString(R.string.file).equals(type)) {
            // File picking needs STORAGE_PERMISSIONS and resumes through code 39.
            if (PermissionChecker.isPermissionsGranted(this, STORAGE_PERMISSIONS)) {
                openFilePicker();
            } else {
                DialogUtils.showConfirmDialog(this,
                        "示例应用需要你授权:文件权限，以用选择文件功能",
                        new DialogCallback() {
                            @Override
                            public void onConfirm(boolean isConfirm) {
                                super.onConfirm(isConfirm);
                                if (isConfirm) {
                                    requestPermissionGroup(STORAGE_PERMISSIONS, 39);
                                } else {
                                    clearUploadMessage();
                                }

                            }
                        });
            }
        } else {
            // 没有可执行的操作，回传空结果
            clearUploadMessage();
        }
    }
}
