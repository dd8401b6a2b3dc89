/*
 * Runs the app's main screen: a Tencent X5 WebView whose header buttons, back key and JavaScript
 * bridge methods drive navigation inside the web app, request permissions, launch the pad app and
 * log out. The header back button and the hardware back key both ask the page through
 * WebChatHelper.callAppBack. Depending on the answer, they use a native goBack or
 * goBackInMsgHistory, which rebuilds historyKeys/historyUrls; reloadTimer then reads those lists
 * to repair the page it lands on. pendingCallType and padLaunchIntent carry a pad launch across
 * the storage permission request (code 34), and uploadAfterGrant carries a finished permission
 * flow into the next onResume. On pad sessions, every WebView touch restarts a 60 second timer
 * that logs out.
 */
package com.cydavio.wit.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.cydavio.wit.R;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.db.YChatFriend;
import com.cydavio.wit.db.YChatGroup;
import com.cydavio.wit.mvp.upload.presenter.UploadPresenterCompl;
import com.cydavio.wit.mvp.websocket.viewutils.FaceUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import popup.FriendMenuPopup;

import app.chat.ChatGroupDbHelper;
import app.chat.FriendRepository;

import app.session.CookieHelper;

import chat.FriendAddHelper;
import chat.WebChatHelper;

import permission.PermissionChecker;

import log.Logger;

import utils.ActivityNavigator;
import utils.DeviceType;
import utils.MessageSender;
import utils.PackageUtils;

import config.UrlConfig;
import callback.DialogCallback;
import toast.ToastUtils2;
import app.db.DbManager;
import notification.NotificationUtils;
import app.file.FileChecker;
import dialog.DialogUtils;

public class MainWebViewActivity extends BasePushActivity implements View.OnClickListener {
    /**
     * Request code for CreatPelveVexActivity; onActivityResult acts only on RESULT_OK with this
     * code.
     */
    public int REQUEST_PELVEVEX_CODE = 102;

    /**
     * Created in initViews on the WebView, shown below headerView by img_add and dismissed in
     * onPause.
     */
    private FriendMenuPopup addMenu;
    View headerView;
    protected ProgressDialog loadingDialog;
    /**
     * Parallel lists rebuilt by goBackInMsgHistory: index i holds the path key and the full URL of
     * back-forward item i. Both are null until the first rebuild, and reloadTimer checks for that.
     */
    List<String> historyKeys;
    List<String> historyUrls;
    /**
     * Set true the first time initLoading finds that X5 cannot load; the start page is loaded
     * either way.
     */
    private boolean x5Fallback = false;
    /**
     * A 600 ms one-shot delay (ticks are ignored) started after goBackOrForward, so getUrl is read
     * once the WebView has moved to the target entry.
     */
    private CountDownTimer reloadTimer = new CountDownTimer(600, 300) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            String url = webView.getUrl();
            // Landing on any of the three photo album list pages forces a reload so the list is
            // refreshed.
            if (!TextUtils.isEmpty(url) && (url.contains("/one/yappchatphotoalbum/list.do") || url.contains("/one/yphotoalbum/list.do") || url.contains("/one/yphotoalbum/listmy.do"))) {
                webView.reload();
            }
            Logger.log("当前加载reurl:" + url);
            if (!TextUtils.isEmpty(url) && null != historyKeys) {
                // For the custom group chat page, the URL is cut to the text between the base URL
                // and '?', e.g. base B and "B/appmessages/customgroupchat.jsp?id=7" give
                // "/appmessages/customgroupchat.jsp". lastIndexOf then picks the latest history
                // entry with that key, and its full URL, query included, is loaded.
                if (url.contains("/appmessages/customgroupchat.jsp")) {
                    int length = url.contains("?") ? url.indexOf("?") : url.length();
                    url = url.substring(UrlConfig.getBaseUrl().length(), length);
                    int index = historyKeys.lastIndexOf(url);
                    if (index >= 0) {
                        String lastUrl = historyUrls.get(index);
                        Logger.log("lastUrl:" + lastUrl);
                        webView.loadUrl(lastUrl);
                    }
                }
            }

        }
    };
    /**
     * 60 s countdown with ignored 1 s ticks; when it finishes, logout runs.
     * installTouchIdleListener restarts it on each touch, and cancelIdleTimer stops it and sets it
     * to null.
     */
    private CountDownTimer idleLogoutTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            logout();
        }
    };

    /**
     * Used by getAuthorityArr to turn the denied permission list into a JSON array string.
     */
    Gson gson = new Gson();

    @Override
    protected void initViews() {
        super.initViews();

        // headerView is the anchor that the add popup opens under.
        headerView = findViewById(R.id.header);

        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.backRL).setOnClickListener(this);
        findViewById(R.id.img_address_book).setOnClickListener(this);
        findViewById(R.id.img_add).setOnClickListener(this);
        findViewById(R.id.img_group_photo).setOnClickListener(this);
        findViewById(R.id.img_group_account).setOnClickListener(this);
        findViewById(R.id.iv_refresh).setOnClickListener(this);

        addMenu = new FriendMenuPopup(this, webView);

        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * The header back buttons follow the same page-first back logic as onKeyDown. The other
     * buttons open the address book, the add popup, the class circle post page and the chat detail
     * page, or force an uncached reload.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backBtn:
            case R.id.backRL:
                try {
                    // On the login page with no history, the task goes to the background, but the
                    // page script below is still asked.
                    if (!webView.canGoBack() && webView.getUrl().contains("five/app/login")) {
                        moveTaskToBack(false);
                    }
                    // The page answers how to handle back. "0" or "1" means nothing more is done
                    // here; unlike the back key, "1" does not background the task. An empty answer
                    // on a page outside the listed chat and friend pages uses native goBack.
                    // Anything else uses goBackInMsgHistory.
                    WebChatHelper.callAppBack(webView, new DialogCallback() {
                        @Override
                        public void onResult(String data) {
                            super.onResult(data);

                            Logger.log("调用js返回： " + data);
                            if ("0".equals(data) || "1".equals(data)) {
                                return;
                            }
                            final String url = webView.getUrl();
                            if (TextUtils.isEmpty(data) && !url.contains("appmessages/friend/friendremark") && !url.contains("appmessages/invitegrouppersonal") && !url.contains("appmessages/classcircl") && !url.contains("appmessages/customgroupchat.jsp") && !url.contains("five/app/wit/appmessages/GroupChat")) {
                                Logger.debug("使用原生的：web 返回");
                                webView.goBack();
                            } else {
                                Logger.debug("使用  msgGoback   返回");


                                goBackInMsgHistory();
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.debug("使用原生的：web 返回11111");
                    webView.goBack();
                    Logger.log("异常：" + e.getMessage());
                }

                break;
            case R.id.img_address_book:
                Logger.debug(" 通讯录 isLoaded=" + isLoaded);
                // Refreshes isLoaded from TheApp.PF and branches on the fresh value.
                if (isLoaded = TheApp.PF.isVue()) {
                    // The Vue route and the JSP page are chosen from the freshly read isLoaded.
                    FaceUtils.jumpToPath(this, webView, "/five/app/wit/appmessages/MailList");
                } else {
                    webView.loadUrl(UrlConfig.buildUrl("/appmessages/friend/addresslist.jsp"));
                }

                // Every unread friend gets read flag "2" and is saved one at a time; a null or
                // empty list skips the loop. The unread badge is then cleared and hidden.
                List<YChatFriend> list = FriendRepository.listUnreadFriends(0, 0);
                if (list != null && list.size() > 0) {
                    for (YChatFriend yChatFriend : list) {
                        yChatFriend.setRead("2");
                        FriendRepository.updateFriend(yChatFriend);
                    }
                }
                gainableMsgText.setText("");
                gainableMsgText.setVisibility(View.GONE);
                break;
            case R.id.img_add:
                addMenu.showPopup(headerView);
                break;
            case R.id.img_group_photo:
                Logger.debug("点击发布班级圈 上面的那个 摄像机的图标");

                String name;
                // The group name is looked up in the local DB only when a current chat id exists;
                // a missing group or an empty id gives the default title "班级圈发表".
                if (!TextUtils.isEmpty(currentTargetId)) {
                    String selfId = CookieHelper.getYaccountId();
                    String yuserAccount = CookieHelper.getYuserAccount();
                    YChatGroup group = ChatGroupDbHelper.findGroup(selfId, yuserAccount, targetId);
                    name = group != null ? group.getName() : "班级圈发表";
                } else {
                    name = "班级圈发表";
                }
                Intent intent = new Intent(this, CreatPelveVexActivity.class);
                intent.putExtra("target_id", targetId);
                intent.putExtra("name", name);
                // The result comes back in onActivityResult under REQUEST_PELVEVEX_CODE.
                startActivityForResult(intent, REQUEST_PELVEVEX_CODE);
                break;
            case R.id.img_group_account:
                Logger.debug("点击了详情页:  isLoaded = " + isLoaded + "   target_type = " + targetType);
                // targetType "5" or "3" opens group members or details, and "2" opens personal
                // details; for any other type the path stays empty.
                if (isLoaded) {
                    String path = "";
                    if ("5".equals(targetType) || "3".equals(targetType)) {
                        // Example: targetType "5", targetId "42", currentTargetId "s9" gives
                        // "/five/app/wit/appmessages/GroupMembers?groupId=42&targetType=5&target_id=42&target_type=5&session_id=s9".
                        path = "/five/app/wit/appmessages/GroupMembers?groupId=" + targetId + "&targetType=" + targetType + "&target_id=" + targetId + "&target_type=" + targetType + "&session_id=" + currentTargetId;
                    } else if ("2".equals(targetType)) {
                        path = "/five/app/wit/appmessages/GroupMembers?targetId=" + targetId + "&targetType=" + targetType + "&target_id=" + targetId + "&target_type=" + targetType + "&session_id=" + currentTargetId;
                    }

                    FaceUtils.jumpToPath(this, webView, path);
                } else {
                    String path = "";
                    if ("5".equals(targetType) || "3".equals(targetType)) {
                        path = UrlConfig.buildUrl("/appmessages/groupchatdetail.jsp") + "?groupId=" + targetId + "&targetType=" + targetType + "&group_id=" + targetId + "&target_type=" + targetType + "&session_id=" + currentTargetId;
                    } else if ("2".equals(targetType)) {
                        path = UrlConfig.buildUrl("/appmessages/personalchatdetail.jsp") + "?targetId=" + targetId + "&targetType=" + targetType + "&target_id=" + targetId + "&target_type=" + targetType + "&session_id=" + currentTargetId;
                    }
                    webView.loadUrl(path);
                }
                break;

            case R.id.iv_refresh:
                if (webView != null) {
                    // LOAD_NO_CACHE is set before reload so the refresh bypasses the cache.
                    // Nothing here resets it, so later loads in this WebView also skip the cache.
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    Logger.log("缓存模式：" + webView.getSettings().getCacheMode());
                    webView.reload();
                }
                break;
        }
    }

    @Override
    protected void initLoading() {
        super.initLoading();

        // Non-cancelable dialog shown until onWebViewPageFinished or onDestroy dismisses it. A
        // non-null loadingDialog is also how reloadData knows initLoading has already run.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("正在加载中，请耐心等候...");
        loadingDialog.setCancelable(false);//不可以用“返回键”取消
        loadingDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        loadingDialog.show();
        Logger.log("是否可以加载X5内核：" + QbSdk.canLoadX5(this));
        // Both branches load the start page; the flag only records that X5 was unavailable.
        if (!QbSdk.canLoadX5(this) && !x5Fallback) {
            x5Fallback = true;
            loadStartPage();
        } else {
            loadStartPage();
        }

        // 设置用户标识
        CrashReport.setUserId(TheApp.PF.getUseraccountId());

        // 仅 Pad 角色需要检测用户无操作
        if (TheApp.PF.isNewpad()) {
            // Only pad sessions get the idle logout.
            installTouchIdleListener();
        }
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        setContentView(R.layout.activity_x5webview);
        // The window is set translucent after the content view is in place.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }


    // 授权流程结束后，在 onResume 中上传权限状态
    private static boolean uploadAfterGrant = false;

    private void applyAllPermissions() {
        // RxPermissions asks for all permissions together and emits a single Boolean, which is
        // true only when every one was granted.
        new RxPermissions(this)
                .request(BasePermissionWebViewActivity.ALL_PERMISSIONS)
                .subscribe(this::onAllPermissionsAnswered);
    }


    /**
     * Whatever the answer, the overlay settings and then the notification settings are opened if
     * still missing. uploadAfterGrant is then set so the next onResume, when the user returns from
     * settings, uploads the permission report.
     */
    private void onAllPermissionsAnswered(Boolean granted) throws Exception {
        if (granted) {
            Logger.info("所有权限都授权了");
        } else {
            Logger.info("部分权限拒绝了");
        }
        if (!PermissionChecker.canDrawOverlays(this)) {
            PermissionChecker.openOverlaySettings(this);
        }

        if (!NotificationUtils.isEnabled(this)) {
            NotificationUtils.openSettings(this);
        }
        uploadAfterGrant = true;
    }

    /**
     * H5方法： H5 需要拉起授权
     */
    @JavascriptInterface
    public void ApplyAuthorization() {
        Logger.log("H5 需要拉起授权--------");
        // JavaScript bridge calls arrive off the UI thread, so the permission request is posted to
        // it.
        runOnUiThread(() -> applyAllPermissions());
    }

    /**
     * H5方法： H5 询问是否从Pad启动
     */
    @JavascriptInterface
    public boolean isAppFromPad() {
        Logger.log("是否来自pad--------" + TheApp.PF.isNewpad());
        // Lets the page tell pad sessions apart from ordinary ones.
        return TheApp.PF.isNewpad();
    }

    /**
     * Type saved by launchPadApp so onRequestPermissionsResult can finish the same launch after
     * the user answers the dialog.
     */
    private int pendingCallType;

    /**
     * H5: callPhoneBy51
     * 只检查存储读写权限，再发起通话
     */
    @JavascriptInterface
    public void callPhoneBy51(final int type) {
        Logger.log("type:" + type);
        // Nothing happens unless the pad package is installed and has a launch intent.
        launchPadApp(type);
    }

    /**
     * 仅检测存储读写权限后再启动 51pad
     */
    private void launchPadApp(final int type) {
        // 1. 能启动就继续
        if (PackageUtils.isInstalled(this, "com.cydavio.wit.newpad")) {
            // Kept in a field so the permission callback path can reuse it; a null launch intent
            // ends the call here.
            padLaunchIntent = this.getPackageManager().getLaunchIntentForPackage("com.cydavio.wit.newpad");
            if (padLaunchIntent != null) {
                pendingCallType = type;

                // 2. 若缺存储权限则弹系统对话框
                if (!PermissionChecker.isPermissionsGranted(this, BasePermissionWebViewActivity.STORAGE_PERMISSIONS)) {
                    // Request code 34 is matched in onRequestPermissionsResult. The method returns
                    // now, and the launch resumes there.
                    PermissionChecker.requestPermissions(this, BasePermissionWebViewActivity.STORAGE_PERMISSIONS, 34);
                    return;
                }

                // 3. 权限已就绪，直接跳转并登出
                launchPadAndLogout(pendingCallType);
            }
        }
    }

    /**
     * 跳转到指定包名的 app ，登出
     */
    private Intent padLaunchIntent = null;
    /**
     * If startActivity throws, the method returns without writing the log or logging out.
     * Otherwise any old callinfo.log is deleted and "cardNo;type;" is written, e.g. card "A1" and
     * type 2 give "A1;2;". logout then finishes this activity.
     */
    private void launchPadAndLogout(int callType) {

        if (padLaunchIntent == null) {
            return;
        }

        try {
            startActivity(padLaunchIntent);
        } catch (Exception e) {
            Logger.info("跳转PAD 失败了");
            return;
        }
        // Buffered logs are flushed before the session ends.
        Logger.flush();

        // 记录调用日志
        File logFile = new File(UrlConfig.fileDir + "callinfo.log");
        if (logFile.exists()) {
            FileChecker.delete(logFile);
        }
        FileChecker.write(TheApp.PF.getCardNo() + ";" + callType + ";", UrlConfig.fileDir, "callinfo.log");

        logout();
    }


    /**
     * H5方法： 获取授权信息状态列表
     *
     * @return JSON字符串形式的权限状态列表
     */
    @JavascriptInterface
    public String getAuthorityArr() {
        // An empty list serializes to "[]"; a single entry "a" gives ["a"].
        List<String> deniedPermissions = PermissionChecker.getDeniedPermissions(this);
        String allPermissions = gson.toJson(deniedPermissions);

        Logger.log("H5 获取授权信息状态列表--------" + allPermissions);
        return allPermissions;
    }

    @JavascriptInterface
    public void startBarCodeScan(String callBackFunName) {

        // Both scanners get isBarcodeStyle=true and the page callback name. Only
        // "callBackShowCode" selects the QR scanner; any other name opens ScanActivity. The
        // WebView is passed through a static field so the scanner can call the page back.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBarcodeStyle", true);
        bundle.putString("callBack", callBackFunName);
        if (TextUtils.equals("callBackShowCode", callBackFunName)) {
            Logger.debug("H5 进入扫码界面，回调函数是：" + callBackFunName);
            QRCodeScanActivity.webView = webView;
            ActivityNavigator.start(this, QRCodeScanActivity.class, false, bundle);
        } else {
            Logger.debug("H5 进入条形码界面，回调函数是：" + callBackFunName);
            ScanActivity.webView = webView;
            ActivityNavigator.start(this, ScanActivity.class, false, bundle);
        }

    }


    //后退
    @JavascriptInterface
    public void back() {
        // Delegates to the inherited goBack.
        goBack();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the class circle post page is handled. The reload is
        // wrapped so that a failure still lets the article message be sent.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PELVEVEX_CODE) {
            String articleStr = data.getStringExtra("articleStr");
            data.getStringExtra("articleMsg");
            try {
                webView.reload();
            } catch (Exception e) {
                Logger.info("异常：" + e.getMessage());
            }
            sendClassesArticleMsg(articleStr);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//返回键事件
        // Back is always consumed, so the activity is never closed by the key; the page decides.
        // "0" does nothing, "1" backgrounds the task, an empty answer on an ordinary page uses
        // native goBack, and anything else uses goBackInMsgHistory.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.log(webView.getUrl());
            Logger.log("webView.canGoBack()：" + webView.canGoBack());
            if (!webView.canGoBack() && webView.getUrl().contains("five/app/login")) {
                //处于登录页且无法后退时，退到后台
                moveTaskToBack(false);
            }
            try {
                WebChatHelper.callAppBack(webView, new DialogCallback() {
                    @Override
                    public void onResult(String data) {
                        super.onResult(data);
                        Logger.log("调用js返回： " + data);
                        final String url = webView.getUrl();
                        if ("0".equals(data)) {
                            return;
                        } else if ("1".equals(data)) {
                            //直接退后台
                            moveTaskToBack(false);
                        } else if (TextUtils.isEmpty(data) && !url.contains("appmessages/friend/friendremark") && !url.contains("appmessages/invitegrouppersonal") && !url.contains("appmessages/classcircl") && !url.contains("appmessages/customgroupchat.jsp") && !url.contains("five/app/wit/appmessages/GroupChat")) {
                            webView.goBack();
                        } else {
                            goBackInMsgHistory();
                        }
                    }
                });
            } catch (Exception e) {
                // A failure to ask the page falls back to a native goBack.
                webView.goBack();
                Logger.log("异常：" + e.getMessage());
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Steps back to the entry just before the first history occurrence of the current page's path,
     * so repeated visits to the same chat page are skipped together.
     */
    private void goBackInMsgHistory() {
        // While the loading overlay is visible, back only hides it.
        if (loading.getVisibility() == View.VISIBLE) {
            loading.hide();
            return;
        }
        String url = webView.getUrl();
        if (TextUtils.isEmpty(url)) return;

        int finalIndex = 0;
        WebBackForwardList backForwardList = webView.copyBackForwardList();

        int size = backForwardList != null ? backForwardList.getSize() : 0;
        historyKeys = new ArrayList<>();
        historyUrls = new ArrayList<>();
        List<Boolean> hasSameKey = new ArrayList<>();
        String key;
        for (int i = 0; i < size; i++) {
            WebHistoryItem item = backForwardList.getItemAtIndex(i);
            key = item.getUrl();
            // The key is the path between the base URL and '?'; URLs outside the base keep their
            // full text as the key.
            if (!TextUtils.isEmpty(key) && key.contains(UrlConfig.getBaseUrl())) {
                int endIndex = key.contains("?") ? key.indexOf("?") : key.length();
                key = key.substring(UrlConfig.getBaseUrl().length(), endIndex);
            }

            // Only the second and later occurrences of a key are checked against the current URL.
            // A repeat contained in the current URL marks that the page was visited more than
            // once.
            if (!TextUtils.isEmpty(key) && historyKeys.contains(key)) {
                historyKeys.add(key);

                historyUrls.add(item.getUrl());

                if (url.contains(key)) {
                    hasSameKey.add(true);
                }
            } else {
                historyKeys.add(key);
                historyUrls.add(item.getUrl());
            }
        }


        //存在相同的key，执行历史往回退
        if (hasSameKey.size() > 0) {
            // Pages whose URL contains "appear-" still take a single native step back.
            if (!TextUtils.isEmpty(url) && url.contains("appear-")) {
                Logger.debug("使用  msgGoback   返回---->  1");
                webView.goBack();
            } else {
                if (!TextUtils.isEmpty(url) && url.contains(UrlConfig.getBaseUrl())) {
                    int endIndex = url.contains("?") ? url.indexOf("?") : url.length();
                    key = url.substring(UrlConfig.getBaseUrl().length(), endIndex);
                    finalIndex = historyKeys.indexOf(key);
                }
                // Example: history [A, chat, B, chat] with current index 3, where chat first
                // appears at index 1. currentSize is 4 and the step is -(4-1) = -3, which lands on
                // A at index 0.
                int currentSize = backForwardList.getCurrentIndex() + 1;
                Logger.log("退出：currentSize=" + currentSize + "  firstindex=" + finalIndex);
                webView.goBackOrForward(-(currentSize - finalIndex));
                Logger.debug("使用  msgGoback   返回---->  2");

                // About 600 ms later, reloadTimer refreshes album lists or reloads the latest chat
                // URL.
                reloadTimer.start();
            }
        } else {
            Logger.debug("使用  msgGoback   返回---->  3");
            // Without a repeated key, this is an ordinary single step back.
            webView.goBack();
        }
    }

    @Override
    public void onWebViewPageStarted(WebView view, final String url) {
        super.onWebViewPageStarted(view, url);

        // A JSON object that maps URL fragments to code strings. Invalid JSON returns early and
        // leaves the header as it was.
        String urlCodes = TheApp.PF.getRrlCodes();

        if (!com.alibaba.fastjson.JSON.isValid(urlCodes)) {
            Logger.log("urlCodes： " + urlCodes + " is not JSONObject");
            return;
        }

        Set<Map.Entry<String, Object>> entries = com.alibaba.fastjson.JSON.parseObject(urlCodes).entrySet();
        Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Entries are checked in map order. Each entry not found in the URL hides
                // addLayout and the group buttons; the first entry found decides the header and
                // stops the loop. An empty map changes nothing.
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> next = iterator.next();
                    String key = next.getKey();
                    String value = (String) next.getValue();
                    if (url.contains(key)) {
                        // Codes "001", "002" and "005" show addLayout. "002" also hides the
                        // address book and unread badge; the others show the address book and show
                        // the badge only if it has text.
                        if (value.contains("001") || value.contains("002") || value.contains("005")) {
                            addLayout.setVisibility(View.VISIBLE);
                            if (value.contains("002")) {
                                findViewById(R.id.img_address_book).setVisibility(View.GONE);
                                findViewById(R.id.text_gainable_msg).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.img_address_book).setVisibility(View.VISIBLE);
                                if (!"".equals(gainableMsgText.getText())) {
                                    findViewById(R.id.text_gainable_msg).setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            addLayout.setVisibility(View.GONE);
                        }

                        // Codes "003", "004" and "006" read the targetType query parameter;
                        // without it, the group buttons keep their state.
                        if (value.contains("003") || value.contains("004") || value.contains("006")) {

                            Uri uri = Uri.parse(url);

                            // Child 1 of groupLayout is used as the detail image and child 0 as
                            // the group account image.
                            View detailImg = ((ViewGroup) groupLayout).getChildAt(1);
                            View groupAccountImg = ((ViewGroup) groupLayout).getChildAt(0);

                            String target_type = uri.getQueryParameter("targetType");
                            if (!TextUtils.isEmpty(target_type)) {
                                setGroupLLStatus(true, "main 1    target_type = " + targetType);
                                // Saved so the img_group_account click builds its path for this
                                // chat type.
                                targetType = target_type;

                                if ("5".equals(target_type)) {
                                    refreshGroupViewFromUri(uri, detailImg, groupAccountImg);
                                } else if ("2".equals(target_type)) {
                                    groupAccountImg.setVisibility(View.VISIBLE);
                                    detailImg.setVisibility(View.GONE);
                                } else if ("3".equals(target_type)) {
                                    groupAccountImg.setVisibility(View.VISIBLE);
                                    detailImg.setVisibility(View.GONE);
                                    String target_id = uri.getQueryParameter("targetId");
                                    Logger.info(" setGroupStatus   target_id =  " + target_id);
                                    Logger.info(" setGroupStatus   uri =  " + uri.toString());
                                    YChatGroup group = ChatGroupDbHelper.findGroupByGroupId(target_id);
                                    // For type "3", the account button stays visible only when the
                                    // local group record exists and has status 1.
                                    if (group != null && group.getStatus() == 1) {
                                        groupAccountImg.setVisibility(View.VISIBLE);
                                    } else {
                                        groupAccountImg.setVisibility(View.GONE);
                                    }
                                } else {
                                    setGroupLLStatus(false, "main 2 ");
                                }
                            }


                        } else {
                            setGroupLLStatus(false, "main 3 ");
                        }
                        break;
                    } else {
                        addLayout.setVisibility(View.GONE);
                        setGroupLLStatus(false, "main 4 ");
                    }

                }
            }
        });

    }

    @Override
    public void onWebViewPageFinished(WebView view, String url) {
        super.onWebViewPageFinished(view, url);
        // The first page to finish closes the startup dialog; later pages find it already
        // dismissed.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            Logger.log("隐藏弹窗");
            loadingDialog.dismiss();
        }

    }

    /**
     * The launching intent's "type" extra picks the start page. With no type, "/five/app" is loaded.
     */
    private void loadStartPage() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        Logger.log("intentURL跳转界面： " + type);

        if (!TextUtils.isEmpty(type)) {
            webView.loadUrl(UrlConfig.buildUrlFromType(type));
        } else {
            webView.loadUrl(UrlConfig.buildUrl("/five/app"));
        }
    }

    /**
     * 在 WebView 上安装触摸监听器，检测用户操作
     */
    private void installTouchIdleListener() {
        // Each touch cancels and restarts the 60 s countdown, so logout follows 60 s without a
        // touch. Returning false lets the WebView still handle the event.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                idleLogoutTimer.cancel();
                idleLogoutTimer.start();
                return false; // 继续分发事件
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("onResume");

        // isLoaded is re-read on every resume so the header buttons pick the right page type.
        isLoaded = TheApp.PF.isVue();
        WebChatHelper.refreshUnreadOnResume();

        if (!PermissionChecker.canDrawOverlays(this)) {
            // The overlay prompt is shown at most once: the flag is saved whether or not the user
            // confirms.
            if (!TheApp.PF.isShowCallPermission()) {
                DialogUtils.showConfirm(this, "为了提升使用体验，确保能实时接听到通话通知，需要开启“显示悬浮窗，锁屏显示和后台弹出界面”的权限,去设置？", new DialogCallback() {
                    @Override
                    public void onConfirm(boolean confirm) {
                        super.onConfirm(confirm);
                        TheApp.PF.setShowCallPermission(true);
                        if (confirm) {
                            PermissionChecker.openOverlaySettings(MainWebViewActivity.this);
                        }
                    }
                });
            } else {
                Logger.info("不显示悬浮的 权限请求dialog");
            }

        } else {
            Logger.info("悬浮权限OK");
        }
        // The static flag is consumed once. The report is captured now and uploaded 10 000 ms
        // later through a Handler on the main thread.
        if (uploadAfterGrant) {
            uploadAfterGrant = false;
            String permissionReport = PermissionChecker.getPermissionReport(this);
            UploadPresenterCompl presenter = new UploadPresenterCompl(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.sendUploadDetail(permissionReport);
                }
            }, 10000);


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request from launchPadApp uses code 34. A permanent denial shows a
        // settings hint and skips the launch; any other outcome continues the launch with the
        // saved type.
        if (requestCode == 34) {
            if (com.hjq.permissions.XXPermissions.isPermanentDenied(this, BasePermissionWebViewActivity.STORAGE_PERMISSIONS)) {
                PermissionChecker.showSettingsDialog(this, "读写权限被拒绝，请在权限管理中开启");
            } else {
                // 权限通过，继续启动 Pad App 并执行登出
                try {
                    launchPadAndLogout(pendingCallType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The current interface value is kept as the old one before the screen leaves the
        // foreground.
        TheApp.PF.setOldInterface(TheApp.PF.getInterface());
        if (!TextUtils.isEmpty(CookieHelper.getYuserAccount())) {
            // The "onPause" message is sent only when a user account cookie exists. On matched
            // device types it is skipped during a TRTC call.
            if (!DeviceType.isMatched()) {
                MessageSender.send(this, FriendAddHelper.buildMessage("onPause"));
            } else {
                if (!TheApp.PF.isTrtcCalling()) {
                    MessageSender.send(this, FriendAddHelper.buildMessage("onPause"));
                }
            }
        }
        if (null != addMenu && null != addMenu.getPopupWindow()) {
            // The add popup is dismissed so it does not stay attached after the activity pauses.
            addMenu.getPopupWindow().dismiss();
        }
        Logger.log("--------onPause=");

        // 只记录是否存在 cookie，不输出其内容
        Logger.log("onPause方法TheApp保存cookie:" + !TextUtils.isEmpty(CookieManager.getInstance().getCookie(UrlConfig.getBaseUrl())));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resets the interface marker, drops four cached entries, flags isBackAPP and stops the
        // idle timer.
        TheApp.PF.setInterface("{\"type\":\"other\"}");
        DbManager.getInstance().remove("/intfapp/appmessages/liststatic.do");
        DbManager.getInstance().remove("/intfapp/appmessages/listtargetinfo.do");
        DbManager.getInstance().remove("download");
        DbManager.getInstance().remove("fileCode");
        BaseYChatWebViewActivity.isBackAPP = true;
        cancelIdleTimer(); // 取消计时器（如果已启动）

        if (null != loadingDialog && loadingDialog.isShowing()) {
            Logger.log("隐藏弹窗");
            loadingDialog.dismiss();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent); // loadStartPage reads the new intent's type
        super.onNewIntent(intent);
    }

    /** AppNavigator 重新打开主界面时再加载首页；创建时首页由 initLoading 加载 */
    @Override
    protected void reloadData() {
        super.reloadData();
        // loadingDialog is set only in initLoading, so the start page is reloaded here only after
        // creation has already loaded it once.
        if (loadingDialog != null) {
            loadStartPage();
        }
    }

    /**
     * 取消空闲登出计时器
     */
    private void cancelIdleTimer() {
        // The null check keeps a second call harmless after the field has been cleared.
        if (idleLogoutTimer != null) {
            idleLogoutTimer.cancel();
            idleLogoutTimer = null;
        }
    }

    /**
     * 执行登出
     */
    private void logout() {
        // The pad flag and card number are cleared so the next start is not treated as a pad
        // session, then the activity finishes.
        offLineLogout(this, "退出登录", false);
        TheApp.PF.setNewpad(false);
        TheApp.PF.setCardNo("");

        finish();
    }

    @JavascriptInterface
    public void padLogout() {
        Logger.log("padLogout:");
        // The page can end the session only in pad mode; otherwise the call does nothing.
        if (TheApp.PF.isNewpad()) {
            logout();
        }
    }

    @JavascriptInterface
    public void printCookie() {

        //获取登录验证码相关的 cookie 值
        String captcha = CookieHelper.getCookieValue("captcha");
        String smscaptcha = CookieHelper.getCookieValue("smscaptcha");
        // The log records only whether each cookie is present; the toast shows both values.
        Logger.log("captcha:" + !TextUtils.isEmpty(captcha) + "  smscaptcha:" + !TextUtils.isEmpty(smscaptcha));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils2.show("captcha:" + captcha + "  smscaptcha:" + smscaptcha);
            }
        });
    }
}
