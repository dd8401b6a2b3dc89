/*
 * Runs login and account-switch requests from LoginApi on the IO scheduler and delivers each
 * outcome to LoginView on the main thread. Both public methods go through subscribe, and its
 * boolean flag decides how the returned entity is interpreted.
 */
package app.account;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.cydavio.wit.entity.LoginResultEntity;

import contract.LoginView;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import log.Logger;
import model.LoginApi;
import toast.ToastUtils2;

/**
 * 登录与切换账号：请求服务端并回调 LoginView
 */
public class LoginPresenter {

    private final Activity activity;
    private final LoginView loginView;
    private final LoginApi loginApi;

    public LoginPresenter(Activity activity, LoginView loginView, LoginApi loginApi) {
        this.activity = activity;
        this.loginView = loginView;
        this.loginApi = loginApi;
    }

    /** 登录，失败时回调 onLoginError */
    public void login(JSONObject json, String type) {
        subscribe(loginApi.login(json, type), false);
    }

    /** 切换账号 */
    public void changeUser(String ruid) {
        subscribe(loginApi.changeUser(ruid), true);
    }

    /**
     * changeUser selects the account-switch handling. Otherwise the entity is treated as a login
     * reply.
     */
    private void subscribe(Observable<LoginResultEntity> observable, boolean changeUser) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    // A reply that arrives after the Activity has started finishing is dropped, so
                    // no view callback runs on a closing screen.
                    if (activity.isFinishing()) {
                        return;
                    }
                    // A successful account switch is reported without checking statusCode. A login
                    // must have statusCode 200. Otherwise the server message, or a default text
                    // when it is null, is toasted and onLoginError fires.
                    if (changeUser) {
                        loginView.onChangeUserSucceed(entity);
                    } else if (entity.getStatusCode() == 200) {
                        loginView.onLoginSucceed(entity);
                    } else {
                        ToastUtils2.show(entity.getMessage() == null ? "登录失败" : entity.getMessage());
                        loginView.onLoginError();
                    }
                }, throwable -> {
                    Logger.error("登录请求异常：" + throwable.getMessage());
                    ToastUtils2.show("网络异常，请稍后重试");
                    // For an account switch, a network error only logs and shows the toast.
                    // LoginView receives no error callback on that path.
                    if (!changeUser) {
                        loginView.onLoginError();
                    }
                });
    }
}
