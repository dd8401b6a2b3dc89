/*
 * Sends a create request built from content, receiver, target, inform id, optional attachments and
 * a message-setting flag, then reports the outcome to the view. createPelveVex fills a string map,
 * gives the repository's observable and a callback to the shared request helper bound to the
 * activity's DESTROY event, and sends success with the returned entity or a bare error signal to
 * the view's two callbacks.
 */
package app.pelvevex;

import android.app.Activity;
import android.text.TextUtils;

import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.cydavio.wit.entity.CreatePelveVexEntity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;

import app.api.UserInfoApi;
import httpcallback.HttpCallback;
import rx.LifecycleUtil;
import app.db.DbManager;
import pelvevex.view.CreatePelveVexCallback;

public class PelveVexCreatePresenter {
    private UserInfoApi repository;
    private CreatePelveVexCallback view;
    private Activity activity;

    public PelveVexCreatePresenter(Activity activity, CreatePelveVexCallback view, UserInfoApi repository) {
        this.activity = activity;
        this.view = view;
        this.repository = repository;
    }

    public void createPelveVex(String content, String receiverId, String targetId, String informId, String attachArray, Boolean messageSetting) {
        Map<String, String> map = new HashMap<>();
        map.put("content", content);
        // A null messageSetting throws NullPointerException when unboxed here; true is sent as "1"
        // and false as "0".
        map.put("messageSetting", messageSetting ? "1" : "0");
        map.put("receiverId", receiverId);
        map.put("targetId", targetId);
        map.put("informId", informId);
        // The attaArray key is added only for a non-null, non-empty string; the other values are
        // put in even when null.
        if (!TextUtils.isEmpty(attachArray)) {
            map.put("attaArray", attachArray);
        }
        HttpCallback<CreatePelveVexEntity> callback = new HttpCallback<CreatePelveVexEntity>() {
            @Override
            public void onError(HttpThrowable httpThrowable) {
                view.onCreatePelveVexViewError();
            }

            @Override
            public void onSuccess(CreatePelveVexEntity model) {
                view.onCreatePelveVexViewSucceed(model);
            }
        };
        DbManager.getInstance().request(repository.fetchData(map), callback, LifecycleUtil.bindUntilEvent(activity, ActivityEvent.DESTROY));
    }
}
