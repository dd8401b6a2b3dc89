/*
 * Asks the server for its current version and passes a non-null result to UpdateView on the UI
 * thread.
 */
package updatepresenter;

import android.app.Activity;

import com.cydavio.wit.entity.VersionEntity;
import com.ljy.devring.http.support.throwable.HttpThrowable;

import app.db.DbManager;
import httpcallback.HttpCallback;
import log.Logger;
import updatemodel.UpdateApi;
import updateview.UpdateView;

/**
 * 检查服务器版本，结果交给 UpdateView（主线程）
 */
public class UpdateChecker {

    private final Activity activity;
    private final UpdateView updateView;
    private final UpdateApi updateApi;

    public UpdateChecker(Activity activity, UpdateView updateView, UpdateApi updateApi) {
        this.activity = activity;
        this.updateView = updateView;
        this.updateApi = updateApi;
    }

    public void checkUpdate() {
        // "checkUpdate" is the tag passed to DbManager.execute with this request.
        DbManager.getInstance().execute(updateApi.getVersion(), new HttpCallback<VersionEntity>() {
            @Override
            public void onSuccess(VersionEntity result) {
                // Null results are ignored, as is any result that arrives while the activity is
                // finishing. runOnUiThread runs at once when already on the UI thread and posts
                // otherwise.
                if (result != null && !activity.isFinishing()) {
                    activity.runOnUiThread(() -> updateView.onUpdateViewSucceed(result));
                }
            }

            @Override
            public void onError(HttpThrowable throwable) {
                // Failures are only logged, and the view gets no callback.
                Logger.error("版本检查失败：" + throwable.getMessage());
            }
        }, "checkUpdate");
    }
}
