/*
 * Fetches class data for one target id and passes a successful result to the view callback.
 * fetchClass puts the id in a one-entry parameter map, gives the repository's observable and a
 * callback to the shared request helper, and binds the request to the activity's DESTROY event; on
 * failure no view method is called.
 */
package app.pelvevex;

import android.app.Activity;

import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.cydavio.wit.entity.GetClassEntity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;

import app.api.UserInfoApiAlt;
import httpcallback.HttpCallback;
import rx.LifecycleUtil;
import app.db.DbManager;
import pelvevex.view.GetClassCallback;

public class ClassInfoPresenter {

    private UserInfoApiAlt repository;
    private GetClassCallback view;
    private Activity activity;

    public ClassInfoPresenter(Activity activity, GetClassCallback view, UserInfoApiAlt repository) {
        this.activity = activity;
        this.view = view;
        this.repository = repository;
    }

    public void fetchClass(String targetId) {
        Map<String, String> map = new HashMap<>();
        map.put("targetId", targetId);
        HttpCallback<GetClassEntity> callback = new HttpCallback<GetClassEntity>() {
            @Override
            public void onError(HttpThrowable httpThrowable) {

            }

            @Override
            public void onSuccess(GetClassEntity model) {
                view.onGetClassViewSucceed(model);
            }
        };
        // The request is bound to the activity lifecycle until DESTROY, so the activity must be
        // the one that owns the view.
        DbManager.getInstance().request(repository.fetchData(map), callback, LifecycleUtil.bindUntilEvent(activity, ActivityEvent.DESTROY));
    }
}
