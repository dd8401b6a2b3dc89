/*
 * Starts downloads for an Activity after the user confirms, and reports the outcome to a
 * DownloadListener2. start stores the activity, listener and URL in fields. It then sends images
 * to downloadImage, which saves through DbManager into UrlConfig.imageDir and opens the file.
 * Everything else goes to confirmAndDownload, which checks storage access by SDK level and passes
 * the URL to enqueueDownload for the system DownloadManager. The constructor registers
 * downloadReceiver, which looks up the broadcast download's row and turns its status into
 * onDownloadFileSucceed, onDownloadFileError or onDownLoadProgress. Every call shares these
 * fields, and release is the only place the receiver is unregistered.
 */
package app.download;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ljy.devring.http.support.body.ProgressInfo;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.cydavio.wit.db.DownLoadHistory;

import java.io.File;

import callback.DownloadCallback;
import config.UrlConfig;
import app.db.DbManager;
import callback.DialogCallback;
import app.file.DownloadHistoryDao;
import app.file.FileChecks;
import listener.DownloadListener2;
import log.Logger;
import fileprovider.FileProviderUtil;
import dialog.DialogUtils;
import toast.ToastUtils2;
import permission.PermissionChecker;

/**
 * 文档下载 调用系统下载「DownloadManger」下载
 */
public class FileDownloader {

    /**
     * Used for dialogs, permission checks and system services. The constructor sets it, start
     * replaces it and release nulls it; once it is null or finishing, the private steps do
     * nothing.
     */
    private Activity activity;
    /**
     * Set by the most recent start call and may be null; every callback below is guarded by a null
     * check.
     */
    private DownloadListener2 listener;
    /**
     * URL of the most recent start call; the receiver passes this value to onDownloadFileSucceed
     * whatever download id the broadcast carries.
     */
    private String downloadUrl;

    /**
     * Reads the download id from the broadcast, queries DownloadManager for that single row and
     * branches on its COLUMN_STATUS.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // -1 is returned when the extra is absent, so such broadcasts are ignored.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId != -1) {
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor cursor = downloadManager.query(query);
                    // An empty cursor skips every status branch, but the cursor is still closed
                    // below.
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = cursor.getInt(columnIndex);
                        if (status == (DownloadManager.STATUS_SUCCESSFUL)) {
                            // COLUMN_LOCAL_URI holds a URI string; it is parsed below to get the
                            // file path and name.
                            String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            String mimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                            long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            Logger.debug("保存的文件downloadId:" + downloadId);
                            Logger.debug("保存的文件地址:" + uriString);
                            Logger.debug("保存的文件类型:" + mimeType);
                            Logger.debug("保存的文件大小:" + totalBytes);
                            Logger.debug("保存的文件状态:" + status);
                            ToastUtils2.show("已保存至"+uriString+"文件夹下");
                            Uri uri = Uri.parse(uriString);
                            // For a URI ending in /Download/report.pdf, filename is report.pdf and
                            // getFileExtension returns pdf.
                            String filename = uri.getLastPathSegment();
                            String filepath = uri.getPath();
                            String fileExtension = getFileExtension(filename);
                            Log.e("alan", "文件已经下载过的");
                            Log.e("alan", "文件保存的地址:" + filepath);
                            Log.e("alan", "文件保存的名称:" + filename);
                            Log.e("alan", "文件保存的后缀:" + fileExtension);

                            // Builds a view intent for a content URI from FileProviderUtil with
                            // the download's MIME type; the grant flags let the receiving app read
                            // and write that URI.
                            Intent viewIntent = new Intent();
                            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            viewIntent.setAction(Intent.ACTION_VIEW);
                            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            viewIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            viewIntent.setDataAndType(FileProviderUtil.getUriForFile(activity, new File(filepath)), mimeType);
                            Log.e("alan", "跳转打开文件类型:" + mimeType);

                            // Listener exceptions are caught and printed, so a failing callback
                            // cannot escape onReceive and the cursor still gets closed.
                            try {
                                if (listener != null) {
                                    listener.onDownloadFileSucceed(downloadUrl,filepath);
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else  if (status == (DownloadManager.STATUS_FAILED)) {
                            String reason = "";
                            // Maps the numeric reason to its DownloadManager.ERROR_* name; codes
                            // not listed leave reason as an empty string.
                            int columnReason= cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                            switch(columnReason) {
                                case DownloadManager.ERROR_CANNOT_RESUME:
                                    reason = "ERROR_CANNOT_RESUME";
                                    break;

                                case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                                    reason = "ERROR_DEVICE_NOT_FOUND";
                                    break;

                                case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                                    reason = "ERROR_FILE_ALREADY_EXISTS";
                                    break;

                                case DownloadManager.ERROR_FILE_ERROR:
                                    reason = "ERROR_FILE_ERROR";
                                    break;

                                case DownloadManager.ERROR_HTTP_DATA_ERROR:
                                    reason = "ERROR_HTTP_DATA_ERROR";
                                    break;

                                case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                                    reason = "ERROR_INSUFFICIENT_SPACE";
                                    break;

                                case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                                    reason = "ERROR_TOO_MANY_REDIRECTS";
                                    break;

                                case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                                    reason = "ERROR_UNHANDLED_HTTP_CODE";
                                    break;

                                case DownloadManager.ERROR_UNKNOWN:
                                    reason = "ERROR_UNKNOWN";
                                    break;
                            }
                            Log.e("Download Error" , reason);

                            try {
                                if (listener != null) {
                                    // Failures reach the listener as an HttpThrowable with code
                                    // 1000 and the reason name as the message.
                                    listener.onDownloadFileError(new HttpThrowable(1000, reason, new Throwable()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (status == (DownloadManager.STATUS_PAUSED)) {
                            try {
                                if (listener != null) {
                                    // Paused and pending states also go through the error
                                    // callback, each with its own message and code 1000.
                                    listener.onDownloadFileError(new HttpThrowable(1000, "下载事件暂停", new Throwable()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (status == (DownloadManager.STATUS_PENDING)) {
                            try {
                                if (listener != null) {
                                    listener.onDownloadFileError(new HttpThrowable(1000, "下载事件被挂起", new Throwable()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (status == (DownloadManager.STATUS_RUNNING)) {
                            int downloadedBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            // Whole-number percent: 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
                            // Multiplying by 100L first does the arithmetic in long, so the
                            // product cannot overflow int.
                            long progress = (downloadedBytes * 100L) / totalBytes;
                            try {
                                ProgressInfo progressInfo = new ProgressInfo(downloadId);
                                progressInfo.setPercent((int) progress);
                                if (listener != null) {
                                    listener.onDownLoadProgress(progressInfo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached on every path through the status branches, including an empty
                    // cursor.
                    cursor.close();
                }
            }
        }
    };

    /**
     * Registers downloadReceiver on this activity for ACTION_DOWNLOAD_COMPLETE only. release later
     * unregisters it using whatever activity the field holds at that time.
     */
    public FileDownloader(Activity activity) {
        this.activity = activity;
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        activity.registerReceiver(this.downloadReceiver, filter);
    }

    /**
     * 下载图片到指定文件，成功后打开文件并提示保存位置
     */
    private void downloadFile(File file, String downloadUrl) {
        // Both here and in onSuccess, the check stops work once the screen is closing or released,
        // because the callback can arrive after that.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // DbManager writes the download into file. An error only shows its message as a toast, and
        // this path never calls the listener on either outcome.
        DbManager.getInstance().downloadFile(activity, downloadUrl, file, new DownloadCallback<File>() {
            @Override
            public void onError(Throwable e) {
                ToastUtils2.show(e.getMessage());
            }

            @Override
            public void onSuccess(final File file) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Opens the saved file in another app through LocalFileOpener, then toasts its
                // path.
                LocalFileOpener.openWithExternalApp(activity, file.getPath(), file);
                ToastUtils2.show("已保存至"+file.getPath()+"文件夹下");
            }
        });
    }

    private void enqueueDownload(String downloadUrl) {
        Logger.debug("进入实际的下载地址：" + downloadUrl);

        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The URL's type, as judged by FileChecks, picks the public folder; an audio URL goes to
        // Music. The extension passed to getFileName is used only when the URL gives no name and
        // contains no dot.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        String fileName = "";
        if (FileChecks.isImage(downloadUrl)) { //  图片
            fileName = FileNames.getFileName(downloadUrl, ".jpeg");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);
        } else if (FileChecks.isAudio(downloadUrl)) {
            fileName = FileNames.getFileName(downloadUrl, ".mp3");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, fileName);
        } else if (FileChecks.isVideo(downloadUrl)) {
            fileName = FileNames.getFileName(downloadUrl, ".mp4");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, fileName);
        } else if (FileChecks.isDocument(downloadUrl)) {
            fileName = FileNames.getFileName(downloadUrl, ".doc");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOCUMENTS, fileName);
        } else { //其他
            fileName = FileNames.getFileName(downloadUrl, ".zip");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        }
        request.setTitle("下载");
        request.setDescription(fileName + " " + "正在下载");
        // Keeps the system notification visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // History is recorded only when the service is available, just before queuing. The id
        // returned by enqueue is not kept, so the receiver relies only on the id in each
        // broadcast.
        if (downloadManager != null) {
            // 保存下载链接到下载记录
            DownLoadHistory downLoadHistory =  new DownLoadHistory();
            downLoadHistory.setDownloadUrl(downloadUrl);
            DownloadHistoryDao.insert(downLoadHistory);
            downloadManager.enqueue(request);
        }
    }

    /**
     * 确认是否下载
     */
    private void confirmAndDownload(String downloadUrl) {
        // isOk gates only the dialog; the URL is logged either way.
        boolean isOk = true;
        if (activity == null || activity.isFinishing()) {
            isOk = false;
        }
        Logger.info("将要下载地址：" + downloadUrl);
        Logger.info("将要下载地址：isOK" + isOk);

        if (isOk) {
            // After the user confirms, storage access is checked by SDK level. R and above need
            // all-files access, M up to R need runtime read and write permission, and older
            // versions queue the download at once.
            DialogUtils.showConfirmDialog(activity, "提示", "确认保存该文件?",new DialogCallback(){
                @Override
                public void onResult(boolean isOK) {
                    super.onResult(isOK);
                    if(isOK){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                            if(Environment.isExternalStorageManager()){
                                Log.e("alan","含有权限 准备下载");
                                enqueueDownload(downloadUrl);
                            }else {
                                // Without all-files access nothing is queued; the user is offered
                                // this package's settings screen. Nothing here resumes the
                                // download after the grant.
                                DialogUtils.showConfirmDialog(activity,"提示","保存文件需要允许访问所有文件的权限，是否去授权?",new DialogCallback(){
                                    @Override
                                    public void onResult(boolean isOK) {
                                        super.onResult(isOK);
                                        if(isOK){
                                            // 申请访问文件权限
                                            Log.e("alan","没有权限 进行授权");
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                            activity.startActivity(intent);
                                        }

                                    }
                                });
                            }
                        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // 检查权限是否已经被授予
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // 申请访问文件权限
                                Log.e("alan","没有权限 进行授权");
                                // Requests both permissions with request code 1024; this method
                                // does not queue the download on this path.
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1024);
                            } else {
                                // 已经有权限，可以进行相关操作
                                Log.e("alan","含有权限 进行下载");
                                enqueueDownload(downloadUrl);
                            }
                        }
                        else {
                            enqueueDownload(downloadUrl);
                        }
                    }
                }
            });
        }
    }

    /**
     * 确认后下载图片
     */
    private void downloadImage(String downloadUrl) {
        Logger.info("将要下载图片地址：" + downloadUrl);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogUtils.showConfirmDialog(activity, "提示", "确认下载该图片?",new DialogCallback(){
            @Override
            public void onResult(boolean isOK) {
                super.onResult(isOK);
                if(isOK){
                    // 如果有权限，下载文件
                    File file = FileProviderUtil.createFile(UrlConfig.imageDir, FileNames.getFileName(downloadUrl, ".jpeg"));
                    // With write permission the download starts at once; otherwise a dialog points
                    // the user to settings.
                    if (PermissionChecker.isPermissionsGranted(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                        Logger.info("下载文件创建文件夹：" + file);
                        downloadFile(file, downloadUrl);
                    } else {
                        PermissionChecker.showGoToSettingsDialog(activity, "存储权限未开启，请在权限管理中开启", false);
                    }

                    // SDK>=23 检测动态权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 检查权限是否已经被授予
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // 申请访问文件权限
                            Log.e("alan", "没有权限 进行授权");
                            // This check runs after the branch above whatever its outcome. On M
                            // and above, a missing permission therefore both shows the settings
                            // dialog and raises the system request.
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1024);
                        }
                    }
                }
            }
        });


    }

    /**
     * 获取文件的后缀名
     */
    private static String getFileExtension(String filename) {
        // Returns the text after the last dot: photo.final.jpg gives jpg. Returns null when
        // filename is null or has no dot, and an empty string when it ends in a dot.
        if (filename != null && filename.lastIndexOf(".") != -1) {
            return filename.substring(filename.lastIndexOf(".") + 1);
        }
        return null;
    }

    /**
     * Overwrites the shared fields before routing, so any later completion broadcast is reported
     * with this listener and URL.
     */
    public void start(Activity activity, String downloadUrl, boolean isImage, DownloadListener2 downloadListener2) {
        this.activity = activity;
        this.listener = downloadListener2;
        this.downloadUrl = downloadUrl;
        if (isImage) {
            downloadImage(downloadUrl);
        } else {
            confirmAndDownload(downloadUrl);
        }
    }

    // 取消注册
    public void release(){
        // Exceptions such as unregistering a receiver that is not registered are printed and
        // ignored.
        try {
            if(activity!=null){
                if(downloadReceiver!=null){
                    activity.unregisterReceiver(downloadReceiver); // 先取消注册广播接收器
                }
            }
            // Skipped if unregisterReceiver throws, which leaves activity set.
            activity=null;
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
