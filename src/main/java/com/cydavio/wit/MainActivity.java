/*
 * Demo screen with two buttons: one opens MainWebViewActivity, the other requests a list of movies
 * through MessageApi via DbManager. On success it writes a heading and each returned subject
 * title, one per line, into contentTv; on failure it writes the error message there. The request
 * is bound to the activity lifecycle and stops at DESTROY.
 */
package com.cydavio.wit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.cydavio.wit.activity.MainWebViewActivity;
import com.cydavio.wit.entity.Result;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;

import butterknife.ButterKnife;

import httpcallback.HttpCallback;
import api.MessageApi;

import rx.LifecycleUtil;

import app.db.DbManager;

import base.ActivityConfig;
import utils.ActivityNavigator;

public class MainActivity extends AppCompatActivity implements ActivityConfig {

    TextView contentTv;


    /**
     * Reports to the base framework that this screen neither registers for EventBus nor hosts
     * fragments.
     */
    @Override
    public boolean isUseEventBus() {
        return false;
    }

    @Override
    public boolean isUseFragment() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
    }

    /**
     * Ids other than gobtn and gobtn2 fall through the switch and do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gobtn:
                ActivityNavigator.navigate(MainActivity.this, MainWebViewActivity.class,false,null);

                break;
            case R.id.gobtn2:
                loadMovieList();
                break;
        }
    }


    private void loadMovieList() {
        // The request is built first with the arguments 0 and 5 and the app's user agent, then
        // handed to execute, which routes the outcome to the callback.
        Observable<Result> observable = DbManager.getInstance()
                .create(MessageApi.class)
                .getMovies(0, 5, TheApp.UserAgent);

        // Binding to ActivityEvent.DESTROY ends the subscription when the activity is destroyed,
        // so results arriving later are dropped.
        DbManager.getInstance().execute(observable, new HttpCallback<Result>() {

            @Override
            public void onSuccess(Result result) {
                StringBuilder sb = new StringBuilder();
                sb.append("豆瓣电影---正在上映：\n\n");
                for (Result.Res subject : result.getSubjects()) {
                    sb.append(subject.getTitle() + "\n");
                }
                contentTv.setText(sb.toString());

            }

            @Override
            public void onError(HttpThrowable throwable) {
                contentTv.setText(throwable.message);
            }
        }, LifecycleUtil.bindLifecycle(MainActivity.this, ActivityEvent.DESTROY));
    }
}
