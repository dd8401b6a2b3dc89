/*
 * Adds login and account handling to the web view activity. JavaScript bridge methods let the page
 * log in by password or SMS code, switch accounts, log out and start a QQ, WeChat or other
 * third-party sign-in, while LoginView callbacks from LoginPresenter report the results back.
 * Every third-party result ends in the LiveData of ThirdPartyLoginViewModel, whose observer turns
 * it into a callback URL that is loaded in the web view. After a login or account switch, cookies
 * are copied from the web view and profile data is refreshed under a loading dialog. initViews
 * must run before any bridge call, since it creates the presenters and the view model.
 */
package com.cydavio.wit.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.account.LoginContext;
import app.account.LoginPresenter;
import app.account.ThirdPartyUnbinder;
import app.session.AppNavigator;
import app.session.CookieHelper;
import app.websocket.WebSocketObserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydavio.wit.R;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.entity.ChangeUserEntity;
import com.cydavio.wit.entity.EventMsgEntity;
import com.cydavio.wit.entity.LoginResultEntity;
import com.cydavio.wit.entity.ThirdpartyInfoEntity;
import com.cydavio.wit.mvp.badge.aes.AesEncryptor;
import com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils;
import com.cydavio.wit.view.x5webview.CustomWebViewClient;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;
import java.util.regex.Pattern;

import callback.DialogCallback;

import config.UrlConfig;

import dialog.DialogUtils;

import login.ThirdPartyLoginViewModel;

import message.presenter.TargetInfoPresenter;

import log.Logger;

import toast.ToastUtils2;

import model.LoginApi;
import model.ThirdpartyModel;

import helper.AppInstallChecker;
import helper.ActivityHelper;

import contract.LoginView;

/**
 * 包含登录功能的基础视图
 */
public class BaseLoginWebViewActivity extends BaseTencentWebviewActivity implements LoginView {

    protected TargetInfoPresenter targetInfoPresenter;//资料同步
    public WebSocketObserver webSocketSubscriber;
    private LoginPresenter loginPresenter;//登录
    /**
     * Ruid from the latest postChangeUser call; onChangeUserSucceed uses it to clear that target's
     * unread count.
     */
    private String pendingRuid;
    /**
     * Account ids read from TheApp.PF just before a switch; changeAccount passes them to the
     * unbind call after PF has been overwritten with the new ids.
     */
    private String oldAccountId;
    private String oldUserAccountId;
    private ThirdPartyLoginViewModel thirdpartyViewModel;
    private LoginContext thirdpartyPresenter;//第三方登录
    /**
     * Created anew on every onQQLoginClick; getQQUserInfo reads its token, so it only works after
     * the login listener has set the access token and open id.
     */
    private Tencent tencentApi;
    /**
     * Kept in a field so onActivityResult can hand the returned data to the same listener the
     * login started with.
     */
    private IUiListener qqLoginListener;

    /*
     * 资料同步
     * */
    private void syncUserData() {
        // The dialog is changed on the UI thread because callers include JavaScript bridge
        // methods, which may run elsewhere; the refresh request itself is made on the calling
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.show();
                loading.setLoadingTv("同步数据中");
            }
        });
        targetInfoPresenter.refreshTargetInfo(true, "1,2,3,4,5");
    }


    /*
     * 处理第三方登录返回
     * */
    private void handleThirdpartyResult(ThirdpartyInfoEntity entity) {
        Logger.info("结果：" + (entity == null ? null : entity.getSource()));
        // A null value posted to the LiveData is logged and then ignored.
        if (entity == null)
            return;

        JSONObject data = new JSONObject();
        try {
            String params;
            // WeChat and QQ results are wrapped as {"data": entity}, serialized to JSON,
            // URL-encoded and then encrypted into one authedData parameter; every other source
            // passes app_id, result_code, scope, state and auth_code as plain query parameters.
            if ("wechat_open".equals(entity.getSource()) || "qq".equals(entity.getSource())) {
                data.put("data", entity);
                params = "?authedData=" + AesEncryptor.encrypt(URLEncoder.encode(JSON.toJSONString(data), "UTF-8"));

            } else {
                params = "?app_id=" + entity.getApp_id()
                        + "&result_code=" + entity.getResult_code() + "&scope=" + entity.getScope()
                        + "&state=" + entity.getState() + "&auth_code=" + entity.getAuth_code();

            }
            // The source name picks the callback path; for example source qq gives
            // /auth/thirdparty/callback/qq.do?authedData=..., which UrlConfig.buildUrl turns into
            // the full URL.
            String url = UrlConfig.buildUrl("/auth/thirdparty/callback/" + entity.getSource() + ".do" + params);
            loadUrl(url);
        } catch (Exception e) {

            // Encoding, encryption or URL failures are only logged, and nothing is loaded.
            Logger.error("异常： " + e.getMessage());
        }


    }


    /*
     * 踢出登录
     * */
    private static void sendKickOutNotification(Context context) {
        // Starts MainWebViewActivity with KICK_OUT set to true by sending a PendingIntent, so a
        // plain Context is enough; a cancelled intent is only printed.
        Bundle bundle = new Bundle();
        bundle.putBoolean("KICK_OUT", true);
        Intent intentKickOut = new Intent(context, MainWebViewActivity.class);
        intentKickOut.putExtras(bundle);
        PendingIntent pendingIntentKickOut = PendingIntent.getActivity(context, 0, intentKickOut, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        try {
            pendingIntentKickOut.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示第三方app未安装提示dialog
     * */
    private void showOpenAppDialog(Context context, String message, String url){
        // On confirm, the URL is opened with ACTION_VIEW; context must be an Activity or the cast
        // throws.
        DialogUtils.showConfirmDialog(context, message, new DialogCallback() {

            @Override
            public void onResult(boolean confirm) {
                super.onResult(confirm);
                if (confirm) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ((Activity) context).startActivity(intent);
                }
            }
        });
    }


    private void init() {
        // The observer is bound to this activity's lifecycle, so a value posted while the activity
        // is stopped is delivered when it becomes active again, and only the latest value arrives.
        thirdpartyViewModel = new ViewModelProvider(this).get(ThirdPartyLoginViewModel.class);
        thirdpartyViewModel.getLoginData().observe(this, entity -> handleThirdpartyResult(entity));
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The presenters and view model are created after the parent views, so any bridge call
        // that reaches them finds them set.
        loginPresenter = new LoginPresenter(this, this, new LoginApi());
        thirdpartyPresenter = new LoginContext(this, new ThirdpartyModel());
        init();

    }


    /**
     * 切换账号操作
     * */
    public void changeAccount(){
        // Writes the ids from the current cookies into PF, then unbinds the ids captured before
        // the switch. Both callers must fill oldAccountId and oldUserAccountId first, and the null
        // callback means the unbind outcome is not reported.
        TheApp.PF.setUseraccountId(CookieHelper.getYuserAccount());
        TheApp.PF.setAccountId(CookieHelper.getYaccountId());

        //解除旧账号的绑定
        ThirdPartyUnbinder.unbindToken(oldAccountId, oldUserAccountId, null);

        Logger.info("切换账号成功-新useraccountId:" + CookieHelper.getYuserAccount() + "--旧useraccountId:" + oldUserAccountId);
    }


    //切换账号后调用
    @JavascriptInterface
    public void changeUser() {
        Logger.info("----changeUser切换账号成功调用");
        // Sets the shared CustomWebViewClient loading flag before the switch is processed.
        CustomWebViewClient.pageLoading = true;

        // The old ids must be read now, because changeAccount overwrites PF with the new ones.
        oldUserAccountId = TheApp.PF.getUseraccountId();
        oldAccountId = TheApp.PF.getAccountId();

        // Cookies are copied from the web view first, since changeAccount then reads the new
        // account ids through CookieHelper.
        CookieHelper.saveCookies(CookieHelper.getWebCookie()); //同步cookie

        changeAccount();


        String lastUpdateTime = TheApp.PF.getUpdateTime(CookieHelper.getYuserAccount());
        Logger.info("资料接口最后更新时间--》" + lastUpdateTime);
        // Profile data is fetched only when no update time is stored for the new account, so
        // switching to an account already synced skips the loading dialog.
        if (TextUtils.isEmpty(lastUpdateTime)) {
            //本地没有资料数据时拉取
            syncUserData();
        }

    }

    //QQ登录获取用户信息
    public void getQQUserInfo(Context context, String openId) {
        IUiListener userInfoListener = new IUiListener() {
            @Override
            public void onCancel() {
                Logger.info("QQ登录获取用户信息：onCancel");
            }

            @Override
            public void onComplete(Object o) {
                // The response's fields are parsed into ThirdpartyInfoEntity, then uuid and source
                // are set so handleThirdpartyResult sends it down the encrypted authedData branch.
                org.json.JSONObject responseJson = (org.json.JSONObject) o;
                if (responseJson != null) {
                    Logger.info("QQ登录获取用户信息：" + responseJson.toString());
                    ThirdpartyInfoEntity thirdpartyInfoEntity = JSON.parseObject(responseJson.toString(), ThirdpartyInfoEntity.class);
                    thirdpartyInfoEntity.setUuid(openId);
                    thirdpartyInfoEntity.setSource("qq");
                    // postValue can be called from any thread; the observer registered in init
                    // picks the value up on the main thread.
                    thirdpartyViewModel.getLoginData().postValue(thirdpartyInfoEntity);
                } else {
                    Logger.info("QQ登录获取用户信息：为空");
                }
            }

            @Override
            public void onError(UiError uiError) {
                Logger.info("QQ登录获取用户信息：onError:" + uiError.errorMessage);
            }
        };

        // Uses the token that the login listener in onQQLoginClick stored on tencentApi.
        UserInfo userInfo = new UserInfo(context, tencentApi.getQQToken());
        userInfo.getUserInfo(userInfoListener);


    }


    //登录成功保存cookie
    @JavascriptInterface
    public void loginSucceed() {

        String cookie=CookieHelper.getWebCookie();
        Logger.info("登录成功loginSucceed");
        // The web view's cookies are saved, then profile data is refreshed for the newly logged-in
        // account.
        CookieHelper.saveCookies(cookie);


        syncUserData();
    }


    //调用了退出登录
    @JavascriptInterface
    public void logoutPreparatoryWork() {
        Logger.info("调用了退出登录------");
        // Logout proceeds only when a session cookie is present; otherwise the call does nothing.
        if (!TextUtils.isEmpty(CookieHelper.getGeliSession())) {
            offLineLogout(this, "退出登录", false);
        }

    }


    public void offLineLogout(Context context, String logoutText, Boolean forceLogout) {

        // Resets the count to 0, closes the web socket, requests unbinding for the current account
        // and then logs out, so the unbind reads its ids from the cookies before
        // AppNavigator.logout runs.
        ActivityHelper.setCount(this, 0);
        AppNavigator.closeWebSocket(webSocketSubscriber, logoutText);

        Logger.info("退出登录前：getSessionId");

        //退出登录-解除绑定
        ThirdPartyUnbinder.unbindToken(CookieHelper.getYaccountId(), CookieHelper.getYuserAccount(), new DialogCallback() {
            @Override
            public void onResult(boolean confirm) {
                super.onResult(confirm);
                if (confirm) {
                    Logger.info("UnBindTokenPresenterCompl解绑成功");
                } else {
                    Logger.info("UnBindTokenPresenterCompl解绑失败");
                }
            }
        });


        AppNavigator.logout(context);

        // Static flag on BaseWebSocketWebViewActivity, set on every logout through this method.
        BaseWebSocketWebViewActivity.isErrorGoMain = true;

        // forceLogout is a boxed Boolean, so a null argument throws on unboxing; only a forced
        // logout also opens MainWebViewActivity with KICK_OUT.
        if (forceLogout) sendKickOutNotification(context);
    }

    //QQ登录后回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first offered to the Tencent SDK with the QQ listener; handleResultData
        // is called in addition only for requestCode 10100 with resultCode 11101.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);

        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, qqLoginListener);
            }
        }
    }


    //切换账号成功
    @Override
    public void onChangeUserSucceed(LoginResultEntity entity) {
        // Status 200 reloads the page, clears the unread count of the switched-to target and
        // records the new ids through changeAccount; any other status only shows the server
        // message.
        if (entity.getStatusCode() == 200) {
            if (webView != null) {
                webView.reload();
            }

            // pendingRuid comes from postChangeUser; an empty value skips the unread reset.
            if (!TextUtils.isEmpty(pendingRuid)) {
                //未读数清零
                YChatMsgSessionUtils.setUnreadCountByTarget("4", pendingRuid, 0);
            }

            changeAccount();

        } else {
            ToastUtils2.show(entity.getMessage());
        }

    }

    //事件回调
    @Override
    public void onGetEvent(EventMsgEntity entity) {
        super.onGetEvent(entity);

        // A wechat_open event carries the auth code in its data object, which must be a fastjson
        // JSONObject, and the view model exchanges the code. A wechat_pay event reopens the main
        // web view, and other types or a null entity only reach the parent handler.
        if (entity != null && "wechat_open".equals(entity.getType())) {
            String code = ((JSONObject) entity.getData()).getString("code");
            thirdpartyViewModel.fetchWechatAccessToken(code);

        } else if(entity != null && "wechat_pay".equals(entity.getType())) {
            AppNavigator.openMainWebView(this, null);

        }
    }


    //登录失败
    @Override
    public void onLoginError() {
        //刷新验证码
        webView.loadUrl("javascript:resetCaptcha()");
    }

    //登录成功
    @Override
    public void onLoginSucceed(LoginResultEntity entity) {

        // A null result is ignored; for status 200 the login is stored before profile data is
        // synced, and otherwise the server message is shown.
        if (entity == null) return;

        Logger.info("登录json:" + JSON.toJSONString(entity));

        if (entity.getStatusCode() == 200) {

            AppNavigator.saveLoginResult(entity);

            syncUserData();
        } else {
            ToastUtils2.show(entity.getMessage());
        }

    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info("onNewIntent:"+JSON.toJSONString(intent));
        TextUtils.isEmpty(intent.getStringExtra("path"));
    }



    //QQ登录(包括：请求登录、获取access_token、获取用户信息等)
    public void onQQLoginClick(Context context) {
        // A new Tencent instance and listener replace the previous ones on every click, so
        // onActivityResult always forwards to the latest listener.
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", context, "com.cydavio.wit.android7.fileprovider");

        qqLoginListener = new IUiListener() {
            @Override
            public void onCancel() {

                ToastUtils2.show("登录失败");
                Logger.info("QQ登录获取access_token：onCancel");
            }

            @Override
            public void onComplete(Object o) {
                // The token, expiry and open id are stored on the Tencent instance before
                // getQQUserInfo uses them; a missing key throws a JSON exception, which is only
                // logged.
                org.json.JSONObject responseJson = (org.json.JSONObject) o;
                if (responseJson != null) {
                    Logger.info("QQ登录获取access_token");
                    try {
                        String access_token = responseJson.getString("access_token");
                        String expires_in = responseJson.getString("expires_in");
                        String openid = responseJson.getString("openid");
                        tencentApi.setAccessToken(access_token, expires_in);
                        tencentApi.setOpenId(openid);
                        getQQUserInfo(context, openid);

                    } catch (Exception e) {
                        Logger.error("QQ登录获取access_token：异常");
                    }
                } else {
                    Logger.info("QQ登录获取access_token：为空");
                }
            }

            @Override
            public void onError(UiError uiError) {

                ToastUtils2.show("登录失败");
                Logger.info("QQ登录获取access_token：onError:" + uiError.errorMessage);
            }
        };

        // context must be an Activity for this cast; the login asks for scope all.
        tencentApi.login((Activity) context, "all", qqLoginListener);
    }


    @Override
    public void onWebViewPageStarted(WebView webView, String url) {
        super.onWebViewPageStarted(webView, url);

    }


    //切换账号
    @JavascriptInterface
    public void postChangeUser(String jsonStr) {
        Logger.info("切换账号：" + jsonStr);
        CustomWebViewClient.pageLoading = true;
        // An empty string does nothing. Otherwise the current ids are saved as the old ones and
        // the ruid is kept for onChangeUserSucceed before the presenter starts the switch.
        if (!TextUtils.isEmpty(jsonStr)) {
            ChangeUserEntity userEntity = JSON.parseObject(jsonStr, ChangeUserEntity.class);

            oldUserAccountId = TheApp.PF.getUseraccountId();
            oldAccountId = TheApp.PF.getAccountId();

            pendingRuid = userEntity.getRuid();
            loginPresenter.changeUser(userEntity.getRuid());
        }
    }

    //拉起第三方登录
    @JavascriptInterface
    public void thirdpartyLogin(String source) {
        Logger.info("第三方登录：" + source);

        // Each source first checks that its app is installed and, if not, shows a confirm dialog
        // offering the download page; unknown sources are ignored.
        if ("qq".equals(source)) {
            if(AppInstallChecker.isQQInstalled(this)){
                onQQLoginClick(this);

            }else{
                showOpenAppDialog(this, getString(R.string.check_qq), "https://im.qq.com/");
            }
        } else if ("wechat_open".equals(source)) {
            if(AppInstallChecker.isWechatInstalled(this)){
                // The app id comes from UrlConfig with an empty default; onGetEvent handles a
                // wechat_open event by passing its code to fetchWechatAccessToken.
                String appId = UrlConfig.get("wechat.app.id", "");
                IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
                api.registerApp(appId);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "school51_wit_login";
                api.sendReq(req);
            }else{
                showOpenAppDialog(this, getString(R.string.check_weixin), "https://weixin.qq.com/");
            }

        } else if ("alipay".equals(source)) {
            // This source is handed to the view model with this activity.
            thirdpartyViewModel.loginWithAlipay(this);
        }
    }

    //暴露给h5的登录接口
    @JavascriptInterface
    public void userLogin(String username, String password, String captcha) {
        // Runs on the UI thread so toasts can be shown. The captcha is checked first, then empty
        // username or password, then the username must match [a-zA-Z0-9]+ in full; for example
        // user01 passes while user_01 is rejected.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("username", username);
                jsonObj.put("password", password);
                jsonObj.put("captcha", captcha);
                jsonObj.put("return", "ajax");

                if (TextUtils.isEmpty(captcha)) {
                    ToastUtils2.show("请输入验证码");
                } else {

                    Pattern patternYAccount = Pattern.compile("[a-zA-Z0-9]+");
                    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {

                        if (!patternYAccount.matcher(username).matches()) {
                            ToastUtils2.show("用户名必须由[a-zA-Z0-9]字符组成");
                        } else {
                            loginPresenter.login(jsonObj, "login");
                        }

                    } else {
                        ToastUtils2.show("请输入账号/密码");
                    }


                }
            }
        });
    }


    //暴露给h5的登录接口，支持密码或短信验证码登录
    @JavascriptInterface
    public void userLogin(String username, String password, String captcha, String smscaptcha) {
        // Same checks, but the request type is chosen from the inputs, and the password is added
        // to the request only on the password path.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("username", username);
                jsonObj.put("captcha", captcha);
                jsonObj.put("return", "ajax");

                if (TextUtils.isEmpty(captcha)) {
                    ToastUtils2.show("请输入验证码");
                } else {
                    // SMS login is used when the password is empty or an SMS code is given, and
                    // then only a nonempty smscaptcha is sent. For example, an empty password with
                    // smscaptcha 123456 sends username, captcha and smscaptcha; a set password
                    // with an empty smscaptcha sends the password instead.
                    if (TextUtils.isEmpty(password) || !TextUtils.isEmpty(smscaptcha)) {
                        if (TextUtils.isEmpty(smscaptcha)) {
                            ToastUtils2.show("请输入短信验证码");
                        } else {
                            jsonObj.put("smscaptcha", smscaptcha);
                            loginPresenter.login(jsonObj, "login");
                        }
                    } else {
                        Pattern patternYAccount = Pattern.compile("[a-zA-Z0-9]+");
                        // The password is known to be nonempty here, so only an empty username
                        // reaches the else branch.
                        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {

                            if (!patternYAccount.matcher(username).matches()) {
                                ToastUtils2.show("用户名必须由[a-zA-Z0-9]字符组成");
                            } else {
                                jsonObj.put("password", password);
                                loginPresenter.login(jsonObj, "login");
                            }

                        } else {
                            ToastUtils2.show("请输入账号/密码");
                        }
                    }


                }
            }
        });
    }


}
