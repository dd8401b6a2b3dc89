/*
 * Callback for file downloads: progress updates, a failure with its HTTP error, and success with
 * the source URL and the saved local path.
 */
package listener;

import com.ljy.devring.http.support.body.ProgressInfo;
import com.ljy.devring.http.support.throwable.HttpThrowable;

/**
 * 文件下载结果回调（页面、预览与视频下载共用）。
 */
public interface DownloadListener2 {

    void onDownLoadProgress(ProgressInfo progressInfo);

    void onDownloadFileError(HttpThrowable throwable);

    void onDownloadFileSucceed(String url, String filePath);
}
