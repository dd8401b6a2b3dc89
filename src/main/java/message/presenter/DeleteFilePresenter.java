/*
 * Sends a delete request for the file of a recalled message and reports success to DeleteFileView.
 * The request runs on the IO scheduler, and its result comes back on the main thread.
 */
package message.presenter;

import android.app.Activity;

import com.cydavio.wit.entity.DeleteFileEntity;

import app.targetinfo.TargetIdsRequest;
import deletefile.DeleteFileView;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import log.Logger;

/**
 * 撤回文件消息时删除服务器上的文件
 */
public class DeleteFilePresenter {
    private final Activity activity;
    private final DeleteFileView view;
    private final TargetIdsRequest request;

    public DeleteFilePresenter(Activity activity, DeleteFileView view, TargetIdsRequest request) {
        this.activity = activity;
        this.view = view;
        this.request = request;
    }

    @SuppressWarnings("unchecked")
    public void deleteFile(String targetId, String fileUrl) {
        // targetId and fileUrl go to fetchTargets unchanged, and the content of the reply is never
        // read.
        Observable<Object> observable = request.fetchTargets(targetId, fileUrl);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // A finishing activity gets no callback. The view receives a new, empty
                        // DeleteFileEntity, not anything built from the server reply.
                        if (!activity.isFinishing()) {
                            view.onDeleteFileSucceed(new DeleteFileEntity());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Failures are only logged, and the view is not told about them.
                        Logger.error("删除文件异常：" + throwable.getMessage());
                    }
                });
    }
}
