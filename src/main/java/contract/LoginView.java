/*
 * Callbacks a login flow uses to report to its view a successful login, a failure, or a successful
 * account switch.
 */
package contract;

import com.cydavio.wit.entity.LoginResultEntity;

/**
 * 登录视图回调
 */
public interface LoginView {

    void onLoginSucceed(LoginResultEntity entity);

    void onLoginError();

    void onChangeUserSucceed(LoginResultEntity entity);
}
