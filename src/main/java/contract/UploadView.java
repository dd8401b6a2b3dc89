/*
 * Callbacks for upload results. There are two success forms, one also carrying a source type. The
 * failure form carries the error together with the file entity that failed.
 */
package contract;

import com.cydavio.wit.entity.UploadFileEntity;
import com.ljy.devring.http.support.throwable.HttpThrowable;

/**
 * 上传结果视图（UploadPresenterCompl 回调）。
 */
public interface UploadView {

    void onUploadViewSucceed(UploadFileEntity uploadFile);

    /** type 区分上传来源，如头像上传为 "personalImg" */
    void onUploadViewSucceed(UploadFileEntity uploadFile, String type);

    void onUploadViewError(HttpThrowable throwable, UploadFileEntity uploadFile);
}
