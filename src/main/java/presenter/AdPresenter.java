/*
 * Loads start-page data for the ad screen through StartPageRequests and reports it to AdCallback.
 * Both requests go through DbManager and are bound to the activity's DESTROY event, so a reply
 * after destruction never reaches the view. The config request also replaces the stored splash ad
 * as a side effect.
 */
package presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.entity.AdEntity;
import com.cydavio.wit.entity.ListStaticResourcesEntity;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.trello.rxlifecycle2.android.ActivityEvent;

import app.ads.AdCallback;
import app.db.DbManager;
import httpcallback.HttpCallback;
import rx.LifecycleUtil;
import startpage.StartPageRequests;

/**
 * Start-page config and ad for AdActivity: the config JSON goes to the view as it came (its splash
 * ad is kept for LaunchActivity), the ad script as an AdEntity.
 */
public class AdPresenter {

    private Activity activity;
    private AdCallback view;
    private StartPageRequests repository;

    public AdPresenter(Activity activity, AdCallback view, StartPageRequests repository) {
        this.activity = activity;
        this.view = view;
        this.repository = repository;
    }

    public void fetchAdAppid() {
        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onError(HttpThrowable httpThrowable) {
                view.onGetAdAppidError();
            }

            @Override
            public void onSuccess(String json) {
                // Invalid JSON yields no entity, which clears the stored ad, but the view still
                // receives the raw text.
                ListStaticResourcesEntity entity = JSON.isValid(json) ? JSON.parseObject(json, ListStaticResourcesEntity.class) : null;
                // The splash ad read by LaunchActivity on the next start; none in the config clears it.
                TheApp.PF.setAdvertise(entity != null && entity.getAd() != null ? JSON.toJSONString(entity.getAd()) : "");
                view.onGetAdAppidViewSucceed(json);
            }
        };
        DbManager.getInstance().request(repository.fetchStartPage(), callback, LifecycleUtil.bindUntilEvent(activity, ActivityEvent.DESTROY));
    }

    public void loadCachedAd() {
        HttpCallback<AdEntity> callback = new HttpCallback<AdEntity>() {
            @Override
            public void onError(HttpThrowable httpThrowable) {
                view.onGetAdShowError();
            }

            @Override
            public void onSuccess(AdEntity model) {
                // The AdEntity from fetchStartPageById goes to the view unchanged.
                view.onGetAdShowViewSucceed(model);
            }
        };
        // A failure goes to onGetAdShowError instead, and nothing is stored here.
        DbManager.getInstance().request(repository.fetchStartPageById(), callback, LifecycleUtil.bindUntilEvent(activity, ActivityEvent.DESTROY));
    }
}
