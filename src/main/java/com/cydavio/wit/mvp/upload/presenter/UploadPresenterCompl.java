/*
 * Uploads chat media, avatars and image files as multipart requests, and posts a text upload
 * detail. Each upload method builds the endpoint URL and a "file" form part, paired with a fixed
 * octet-stream key body. It creates the request through RequestFactory and runs it on the shared
 * DbManager instance with an UploadCallback, keyed by the endpoint path. On failure the callback
 * cancels that path key and sends UploadView an UploadFileEntity holding the local path. On
 * success the same fields are written onto the server's result before it is forwarded. Chat
 * uploads given a webView and callBackId also push a message to the page through
 * ChatMessageHelper.
 */
package com.cydavio.wit.mvp.upload.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ljy.devring.http.support.body.ProgressInfo;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.utils.MediaUtils;
import com.cydavio.wit.R;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.entity.SendImgVideoEntity;
import com.cydavio.wit.entity.UploadFileEntity;
import com.cydavio.wit.view.dialog.ActivityLoading;
import com.cydavio.wit.view.x5webview.X5WebView;

import api.MessageApi;
import app.chat.ChatMessageHelper;
import app.session.CookieHelper;
import httpcallback.HttpCallback;
import callback.UploadCallback;
import config.UrlConfig;
import contract.UploadView;
import app.file.FileChecker;
import app.file.FileChecks;
import app.db.DbManager;
import io.reactivex.Observable;
import log.Logger;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Okio;
import request.RequestFactory;
import retrofit2.Response;
import upload.UploadHelper;
import timeformat.TimeFormatter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.UUID;

public class UploadPresenterCompl {
    private Activity activity;
    /**
     * Only the three-argument constructor sets this, and uploadAvatar calls show and hide on it,
     * so avatar uploads need that constructor.
     */
    private ActivityLoading loadingDialog;
    private UploadHelper helper;
    /**
     * Receives every upload outcome; the single-argument constructor leaves it null, so only
     * sendUploadDetail, which never touches it, suits that constructor.
     */
    private UploadView uploadView;

    public UploadPresenterCompl(Activity activity) {
        this.activity = activity;
        this.helper = new UploadHelper(activity);

    }

    public UploadPresenterCompl(Activity activity, UploadView uploadView) {
        this.activity = activity;
        this.uploadView = uploadView;
        this.helper = new UploadHelper(activity);
    }

    public UploadPresenterCompl(Activity activity, UploadView uploadView, ActivityLoading loadingDialog) {
        this.activity = activity;
        this.uploadView = uploadView;
        this.loadingDialog = loadingDialog;
        this.helper = new UploadHelper(activity);
    }

    /**
     * 提交上传详情
     *
     * @param detail 详情
     */
    public void sendUploadDetail(String detail) {
        // Both ids come from the session cookies; if either is empty the method returns without a
        // request or any callback.
        String accountId = CookieHelper.getYaccountId();
        String userAccountId = CookieHelper.getYuserAccount();
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(userAccountId)) {
            return;
        }
        Logger.info("accountId = " + accountId + " ,userAccountId = " + userAccountId);
        // An empty detail also ends the call before any request is built.
        if (TextUtils.isEmpty(detail)) {
            return;
        }
        MessageApi messageApi = DbManager.getInstance().getApi(MessageApi.class);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("accountId", accountId);
        hashMap.put("userAccountId", userAccountId);
        hashMap.put("detail", detail);
        // The two ids and the detail go as form parameters together with the app's user agent.
        Observable<Response<ResponseBody>> observable = messageApi.postParams(hashMap, TheApp.UserAgent);
        // The callback only logs, so the caller learns nothing about the outcome.
        HttpCallback<Response<ResponseBody>> httpCallback = new HttpCallback<Response<ResponseBody>>() {
            @Override
            public void onError(HttpThrowable t) {
                Logger.error("上传结果 异常：" + t.getMessage());
            }

            @Override
            public void onSuccess(Response<ResponseBody> result) {
                Logger.debug("上传结果 result:" + result.isSuccessful());
            }
        };
        // Subscribing through DbManager is what actually starts the request.
        DbManager.getInstance().subscribe(observable, httpCallback);
    }

    // 非可打印 ASCII 字符转为 \\uXXXX 形式
    private static String escapeUnicode(String input) {
        StringBuilder b = new StringBuilder();
        int len = input.length();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            if (c > 31 && c < 127) {
                b.append(c);
            } else {
                b.append(String.format("\\u%04x", (int) c));
            }
        }
        return b.toString();
    }

    /**
     * The whole file is read into memory, and the result reaches uploadView, so this needs a
     * constructor that set the view.
     */
    public void uploadMedia(Context context, String targetType, String msgId, String targetId, String msgType,
                            int seq, LocalMedia localMedia, X5WebView webView, String callBackId) {
        int width = 0;
        int height = 0;
        // Size is probed only when the media lacks a width or a height. The probed size is written
        // back into localMedia and copied into width and height. Media that is neither image nor
        // video keeps both at zero.
        if (localMedia.getWidth() == 0 || localMedia.getHeight() == 0) {
            if (PictureMimeType.isHasImage(localMedia.getMimeType())) {
                MediaExtraInfo image = MediaUtils.getImageSize(context, localMedia.getPath());
                localMedia.setWidth(image.getWidth());
                localMedia.setHeight(image.getHeight());
                width = localMedia.getWidth();
                height = localMedia.getHeight();
            } else if (PictureMimeType.isHasVideo(localMedia.getMimeType())) {
                MediaExtraInfo video = MediaUtils.getVideoSize(context, localMedia.getPath());
                localMedia.setWidth(video.getWidth());
                localMedia.setHeight(video.getHeight());
                width = localMedia.getWidth();
                height = localMedia.getHeight();
            }
        }
        String wh = width + "x" + height;
        String process;
        // A zero in either dimension falls back to "300x250"; a probed 1080 by 1920 image sends
        // process=1080x1920 instead.
        if (width == 0 || height == 0) {
            process = "300x250";
        } else {
            process = wh;
        }
        // type is "file" only when msgType equals "chat_file", otherwise "img". qquuid is a fresh
        // random UUID, so no two calls build the same URL.
        String url = UrlConfig.build("/one/yclassesarticle/upload.do" + "?targetId=" + targetId + "&targetType=" + targetType
                + "&type=" + ("chat_file".equals(msgType) ? "file" : "img") + "&qquuid=" + UUID.randomUUID() + "&process=" + process);
        // A seq of -1 means the parameter is left out altogether.
        if (seq != -1) {
            url += "&seq=" + seq;
        }
        // Audio MIME types add async=true; other media leave the parameter off.
        if (PictureMimeType.isUrlHasAudio(localMedia.getMimeType())) {
            url += "&async=true";
        }
        // The same fixed key body is sent with every upload in this class.
        RequestBody keyBody = RequestBody.create(MediaType.parse("application/octet-stream"), "H1808C");
        byte[] b = new byte[0]; //file转byte[]
        // The whole stream is read. A file that cannot be read is reported to the view as a failed
        // upload and nothing is sent.
        try {
            // The path is parsed as a Uri and opened through the content resolver, so it must be a
            // form the resolver accepts, such as a content or file Uri.
            InputStream stream = context.getContentResolver().openInputStream(Uri.parse(localMedia.getPath()));
            b = Okio.buffer(Okio.source(stream)).readByteArray();
        } catch (IOException e1) {
            e1.printStackTrace();
            UploadFileEntity entity = new UploadFileEntity();
            entity.setLocalPath(localMedia.getPath());
            entity.setMsg_id(msgId);
            uploadView.onUploadViewError(new HttpThrowable(1000, "读取文件失败", e1), entity);
            return;
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), b);
        // The form field is always named "file", and the file name is escaped so non-ASCII names
        // survive in the multipart header.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", escapeUnicode(localMedia.getFileName()), requestFile);
        //构建请求
        Observable request = new RequestFactory().sendRequest(url, keyBody, part);
        // The callback is built with the full URL, but execution and cancellation use the bare
        // path as their key.
        UploadCallback<UploadFileEntity> uploadCallback = new UploadCallback<UploadFileEntity>(url) {
            @Override
            public void onProgress(ProgressInfo info) {
                Logger.debug("进度：" + "Percent:" + info.getPercent());
            }

            @Override
            public void onError(long id, HttpThrowable t) {
                // Cancelling by the shared path key affects whatever request DbManager holds under
                // that key, not only this one.
                DbManager.getInstance().cancel("/one/yclassesarticle/upload.do");
                Logger.error("上传文件失败：" + t.getMessage());
                UploadFileEntity entity = new UploadFileEntity();
                entity.setLocalPath(localMedia.getPath());
                entity.setMsg_id(msgId);
                uploadView.onUploadViewError(t, entity);
            }

            @Override
            public void onSuccess(UploadFileEntity result) {
                // The local path is always stamped; msgId only when non-empty, so an empty id
                // leaves the server's value in place.
                result.setLocalPath(localMedia.getPath());
                if (!TextUtils.isEmpty(msgId)) {
                    result.setMsg_id(msgId);
                }
                Logger.debug("上传文件成功：" + JSON.toJSONString(result));
                // The page is told about the new message only when both a webView and a callBackId
                // are given; the duration is formatted from the media's duration.
                if (webView != null && !TextUtils.isEmpty(callBackId)) {
                    String durationStr = TimeFormatter.format(localMedia.getDuration());
                    Logger.info("更新发送消息:" + result.getUrl() + " msg_id=" + msgId);
                    ChatMessageHelper.buildAndSendVideoMsg(activity, webView, callBackId, targetId, localMedia.getPath(), result.getThumbUrl(), durationStr, msgId, msgType, result.getUrl());
                }
                // The view is notified on the UI thread and 300 ms later. The Handler is created
                // inside the runnable, so it posts to the main looper.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.info("回调上传成功");
                                uploadView.onUploadViewSucceed(result);
                            }
                        }, 300);
                    }
                });


            }
        };
        DbManager.getInstance().execute(request, uploadCallback, "/one/yclassesarticle/upload.do");

    }

    /**
     * The stream wins when it yields bytes. If it is null, fails to read or is empty, the File is
     * sent with its raw, unescaped name. file must be non-null either way, because both callbacks
     * read its path.
     */
    public void uploadAvatar(File file, String fileName, InputStream inputStream, String fullPath) {
        MultipartBody.Part part;
        byte[] b = new byte[0]; //file转byte[]
        if (inputStream != null) {
            try {
                b = Okio.buffer(Okio.source(inputStream)).readByteArray();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // Zero bytes covers three cases, a null stream, an IOException, or an empty stream, and
        // all three fall back to the File.
        if (b.length == 0) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        } else {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), b);
            part = MultipartBody.Part.createFormData("file", escapeUnicode(fileName), requestFile);
        }
        RequestBody keyBody = RequestBody.create(MediaType.parse("application/octet-stream"), "H1808C");
        //构建请求
        Observable request = new RequestFactory().sendRequest(fullPath, keyBody, part);
        // fullPath is used as given, with no query parameters added, unlike the chat uploads.
        UploadCallback<UploadFileEntity> uploadCallback = new UploadCallback<UploadFileEntity>(fullPath) {
            @Override
            public void onProgress(ProgressInfo info) {
                Logger.debug("进度：" + "Percent:" + info.getPercent());
            }

            @Override
            public void onError(long id, HttpThrowable t) {
                // This key matches the one passed to execute below, so the cancel targets the
                // avatar request's key.
                DbManager.getInstance().cancel("/one/personal/updateimg.do");
                loadingDialog.hide();
                Logger.error("上传头像失败：" + t.getMessage());
                UploadFileEntity entity = new UploadFileEntity();
                entity.setLocalPath(file.getPath());
                uploadView.onUploadViewError(t, entity);
            }

            @Override
            public void onSuccess(UploadFileEntity result) {
                result.setLocalPath(file.getPath());
                Logger.debug("上传头像成功：" + JSON.toJSONString(result));
                loadingDialog.hide();
                // The extra "personalImg" argument lets the view tell avatar results apart from
                // chat upload results.
                uploadView.onUploadViewSucceed(result, "personalImg");
            }
        };
        // The dialog is shown before execute and hidden in both callbacks, so every outcome
        // dismisses it.
        loadingDialog.setLoadingTv(activity.getString(R.string.upload_img));
        loadingDialog.show();
        DbManager.getInstance().execute(request, uploadCallback, "/one/personal/updateimg.do");

    }

    /**
     * Unlike uploadMedia, the source is a Uri with a separate file name, and fileType is copied
     * into the page message.
     */
    public void uploadChatMedia(String targetType, String msgId, String targetId, String msgType,
                                int seq, Uri uri, String fileName, X5WebView webView, String callBackId, int fileType) {
        int width = 0;
        int height = 0;
        String wh = width + "x" + height;
        String process;
        // No size is measured here, so process is always "300x250"; width, height and wh take no
        // part in the URL.
        process = "300x250";
        String url = UrlConfig.build("/one/yclassesarticle/upload.do" + "?targetId=" + targetId + "&targetType=" + targetType
                + "&type=" + ("chat_file".equals(msgType) ? "file" : "img") + "&qquuid=" + UUID.randomUUID() + "&process=" + process);
        if (seq != -1) {
            url += "&seq=" + seq;
        }
        // Audio is detected from the file name rather than a MIME type.
        if (FileChecks.isAudio(fileName)) {
            url += "&async=true";
        }
        byte[] b = new byte[0]; //file转byte[]
        try {
            // The activity's content resolver opens the Uri, and the whole content is read into
            // memory before sending.
            ContentResolver resolver = activity.getContentResolver();
            InputStream stream = resolver.openInputStream(uri);
            b = Okio.buffer(Okio.source(stream)).readByteArray();
        } catch (IOException e1) {
            e1.printStackTrace();
            UploadFileEntity entity = new UploadFileEntity();
            // uri.getPath() serves as the local path, and for a content Uri that is the Uri path
            // rather than a file-system path.
            entity.setLocalPath(uri.getPath());
            entity.setMsg_id(msgId);
            uploadView.onUploadViewError(new HttpThrowable(1000, "读取文件失败", e1), entity);
            return;
        }

        RequestBody keyBody = RequestBody.create(MediaType.parse("application/octet-stream"), "H1808C");
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), b);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", escapeUnicode(fileName), requestFile);
        //构建请求
        Observable request = new RequestFactory().sendRequest(url, keyBody, part);
        // The byte count read above becomes the displayed file size.
        long size = b.length;
        UploadCallback<UploadFileEntity> uploadCallback = new UploadCallback<UploadFileEntity>(url) {
            @Override
            public void onProgress(ProgressInfo info) {
                Logger.debug("进度：" + "Percent:" + info.getPercent());
            }

            @Override
            public void onError(long id, HttpThrowable t) {
                DbManager.getInstance().cancel("/one/yclassesarticle/upload.do");
                Logger.error("上传文件失败：" + t.getMessage());
                UploadFileEntity entity = new UploadFileEntity();
                entity.setLocalPath(uri.getPath());
                entity.setMsg_id(msgId);
                uploadView.onUploadViewError(t, entity);
            }

            @Override
            public void onSuccess(UploadFileEntity result) {
                // The local path is always stamped; msgId is stamped only when it is non-empty.
                result.setLocalPath(uri.getPath());
                if (!TextUtils.isEmpty(msgId)) {
                    result.setMsg_id(msgId);
                }
                if (webView != null && !TextUtils.isEmpty(callBackId)) {
                    Logger.info("上传文件 成功后发送给页面消息");
                    String thumbUrl = result.getThumbUrl();
                    String fUrl = result.getUrl();
                    SendImgVideoEntity sendImgVideoEntity = new SendImgVideoEntity();
                    // An empty thumbnail URL falls back to the file URL. The remote URL also fills
                    // the multi, main and local URL fields, so the page has no device path.
                    sendImgVideoEntity.setThumbUrl(TextUtils.isEmpty(thumbUrl) ? fUrl : thumbUrl);
                    sendImgVideoEntity.setMultiUrl(fUrl);
                    sendImgVideoEntity.setUrl(fUrl);
                    sendImgVideoEntity.setLocalUrl(fUrl);
                    sendImgVideoEntity.setConvertState(0);
                    sendImgVideoEntity.setFileCategory(fileType);
                    // The size shown on the page is the number of bytes read before upload,
                    // formatted by FileChecker.
                    sendImgVideoEntity.setFileSize(FileChecker.formatSize(size));
                    sendImgVideoEntity.setFileName(fileName);
                    sendImgVideoEntity.setTargetType("5");
                    String msg = JSON.toJSONString(sendImgVideoEntity);
                    ChatMessageHelper.sendAndShowMsg(activity, webView, callBackId,
                            targetId, msgId, msgType, msg);
                }
                Logger.debug("上传文件成功：" + JSON.toJSONString(result));
                // Unlike uploadMedia, the view is called straight from the callback with no
                // UI-thread hop or delay.
                uploadView.onUploadViewSucceed(result);
            }
        };
        DbManager.getInstance().execute(request, uploadCallback, "/one/yclassesarticle/upload.do");

    }

    /**
     * 上传图片文件
     *
     * @param file    图片文件
     * @param options 图片宽高
     */
    public void uploadImageFile(String targetType, String msgId, String targetId, String msgType,
                                int seq, File file, int[] options) {
        // options, when exactly two values, hold the image width and height and are scaled to 30
        // percent with truncation. For example, {1080, 1920} gives process=324x576. {2, 1000}
        // truncates to 0x300 and falls back to 300x250, as does a null or wrong-length array.
        int width = 0;
        int height = 0;
        if (options != null && options.length == 2) {
            width = (int) (options[0] * 0.3);
            height = (int) (options[1] * 0.3);
        }
        String wh = width + "x" + height;
        String process;
        if (width == 0 || height == 0) {
            process = "300x250";
        } else {
            process = wh;
        }
        String url = UrlConfig.build("/one/yclassesarticle/upload.do" + "?targetId=" + targetId + "&targetType=" + targetType
                + "&type=" + ("chat_file".equals(msgType) ? "file" : "img") + "&qquuid=" + UUID.randomUUID() + "&process=" + process);
        if (seq != -1) {
            url += "&seq=" + seq;
        }
        // Audio is detected from the file path, so an audio file appends async=true.
        if (FileChecks.isAudio(file.getPath())) {
            url += "&async=true";
        }
        RequestBody keyBody = RequestBody.create(MediaType.parse("application/octet-stream"), "H1808C");
        // The File itself becomes the body, so its bytes are read from disk when the request is
        // written rather than loaded up front.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", escapeUnicode(file.getName()), requestFile);
        //构建请求
        Observable request = new RequestFactory().sendRequest(url, keyBody, part);
        UploadCallback<UploadFileEntity> uploadCallback = new UploadCallback<UploadFileEntity>(url) {
            @Override
            public void onProgress(ProgressInfo info) {
                Logger.debug("进度：" + "Percent:" + info.getPercent());
            }

            @Override
            public void onError(long id, HttpThrowable t) {
                DbManager.getInstance().cancel("/one/yclassesarticle/upload.do");
                Logger.error("上传文件失败：" + t.getMessage());
                UploadFileEntity entity = new UploadFileEntity();
                entity.setLocalPath(file.getPath());
                entity.setMsg_id(msgId);
                uploadView.onUploadViewError(t, entity);
            }

            @Override
            public void onSuccess(UploadFileEntity result) {
                // Success only stamps the path and the message id and notifies the view; no page
                // message is sent from this method.
                result.setLocalPath(file.getPath());
                if (!TextUtils.isEmpty(msgId)) {
                    result.setMsg_id(msgId);
                }
                Logger.debug("上传文件成功：" + JSON.toJSONString(result));
                uploadView.onUploadViewSucceed(result);
            }
        };
        DbManager.getInstance().execute(request, uploadCallback, "/one/yclassesarticle/upload.do");

    }

}
