/*
 * Drives MainWebViewActivity under Robolectric against a local ChatServer that is seeded and
 * started once per class. Its address is put into system properties that the app reads for its
 * web, websocket and WeChat API hosts. Each test clears preferences, cookies and storage, builds a
 * fresh activity, and then calls the activity's bridge methods directly. It then checks the
 * dialogs, toasts, started intents, preference values and sent socket frames that follow. The main
 * looper is idled after UI steps because dialogs and click handlers post their work, and server
 * round trips are awaited by polling with waitFor. startServer must run before any activity is
 * built, so the properties are in place when the app reads them.
 */
package com.cydavio.wit.activity;

import static com.cydavio.wit.activity.WebShellTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.cydavio.wit.R;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.mvp.badge.aes.AesEncryptor;
import com.cydavio.wit.wxapi.WXEntryActivity;
import com.cydavio.wit.wxapi.WXPayEntryActivity;
import com.example.trtclib.ui.audio.AudioCallingActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.chat.ChatGroupDbHelper;
import app.chat.FriendRepository;
import app.session.CookieHelper;
import app.wxpay.WxPayHelper;
import config.UrlConfig;
import okhttp3.Request;
import okhttp3.WebSocket;
import okio.ByteString;
import server.ChatServer;

/** The main screen's file chooser, payments, login, location and incoming calls. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenPayLoginTest {

    /**
     * Shared by every test in the class: it is started in startServer and shut down in stopServer.
     */
    static ChatServer server;
    /**
     * The server URL with its last character dropped, so that paths are appended as baseUrl +
     * "/...".
     */
    static String baseUrl;
    MainWebViewActivity act;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ChatServer();
        // The seed is read as UTF-8 and loaded before start, so the login and sync tests below
        // find the accounts, friends and groups they wait for.
        server.seed(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        String url = server.start();
        baseUrl = url.substring(0, url.length() - 1);
        // These are set before open() builds any activity, so the app talks only to the local
        // server.
        System.setProperty("wit.base.url", baseUrl);
        System.setProperty("wit.ws.url", baseUrl.replace("http", "ws") + "/websocket");
        // The WeChat API host points at the same server, so thirdPartyLogin's code-for-token
        // exchange and user-info request are answered locally.
        System.setProperty("wit.wechat.api.host", baseUrl);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void open() throws Exception {
        // a fresh start: no preferences, cookies or storage roots left by the tests before
        StartScreensTest.clearPrefs();
        // Web cookies are cleared too, so loginSwitchAndLogout's cookie check sees only the
        // account it switched to.
        app.session.CookieHelper.clearWebCookies(RuntimeEnvironment.getApplication());
        FileJobsTest.resetStorage();
        // setup() runs create, start and resume, so the web view, its chrome client and the
        // location listener exist before any test touches them.
        act = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
    }

    /**
     * Idles first because show() calls may be posted to the main looper; returns null if no dialog
     * has been shown yet.
     */
    AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Builds chooser parameters whose only meaningful answer is the accept type, which the
     * activity uses to pick the camera-and-album dialog, the camera, or the file picker. Mode 0 is
     * a single-file open.
     */
    static WebChromeClient.FileChooserParams accept(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return 0;
            }

            public String[] getAcceptTypes() {
                return new String[]{type};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            // Returns null because the activity builds its own intents, as the request codes
            // checked below show.
            public Intent createIntent() {
                return null;
            }
        };
    }

    // Camera chosen from the dialog, permission asked, photo handed to the page; a cancelled pick answers null
    @Test
    public void fileInputAnsweredFromChooser() {
        // the phone's storage stays where the app read it at start-up (Robolectric gives each test another)
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(UrlConfig.filePrefix));
        // Each onReceiveValue call appends one entry, including null ones, so answers.size()
        // counts how many times the page was answered.
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> page = answers::add;
        WebChromeClient chrome = act.webView.getWebChromeClient();
        // A true return means the activity has taken the callback and will answer it later.
        assertTrue(chrome.onShowFileChooser(act.webView, page, accept("camera-album")));
        AlertDialog choose = latestDialog();
        // "camera-album" offers exactly two entries; item 0 is the camera.
        assertEquals(2, choose.getListView().getAdapter().getCount());
        shadowOf(choose).clickOnItem(0); // 拍照
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the explanation dialog shown before the system permission request.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // agree to the prompt
        // Request code 37 is the camera-permission request, 34 the capture screen and 51 the file
        // picker, as the assertions below rely on.
        assertEquals(37, shadowOf(act).getLastRequestedPermission().requestCode);
        shadowOf(act.getApplication()).grantPermissions(BasePermissionWebViewActivity.CAMERA_PERMISSIONS);
        // One 0 (PERMISSION_GRANTED) is passed for each camera permission, so the activity goes on
        // to start the capture.
        act.onRequestPermissionsResult(37, BasePermissionWebViewActivity.CAMERA_PERMISSIONS, new int[]{0, 0, 0});
        assertEquals(34, shadowOf(act).getNextStartedActivityForResult().requestCode);
        // The capture returns no data intent, yet the page still receives a non-null Uri: the file
        // the activity asked the camera to write.
        act.onActivityResult(34, Activity.RESULT_OK, null);
        assertEquals(1, answers.size());
        assertNotNull(answers.get(0)[0]);
        // a camera app that hands back an empty intent: the photo is still the one answered
        chrome.onShowFileChooser(act.webView, page, accept("camera"));
        Intent shot = shadowOf(act).getNextStartedActivityForResult().intent;
        act.onActivityResult(34, Activity.RESULT_OK, new Intent());
        // The answer is exactly the EXTRA_OUTPUT Uri from the capture intent, not anything read
        // from the empty result intent.
        assertEquals(shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT), answers.get(1)[0]);

        // Storage is granted beforehand so that "file" goes straight to the picker without a
        // prompt.
        shadowOf(act.getApplication()).grantPermissions(BasePermissionWebViewActivity.STORAGE_PERMISSIONS);
        chrome.onShowFileChooser(act.webView, page, accept("file"));
        assertEquals(51, shadowOf(act).getNextStartedActivityForResult().requestCode);
        // A cancelled pick still answers the page, with null as the third entry.
        act.onActivityResult(51, Activity.RESULT_CANCELED, null);
        assertEquals(3, answers.size());
        assertNull(answers.get(2));
        // a picker result with no file in it is still answered
        chrome.onShowFileChooser(act.webView, page, accept("file"));
        // An OK result without data still produces a fourth answer; its content isn't checked.
        act.onActivityResult(51, Activity.RESULT_OK, new Intent());
        assertEquals(4, answers.size());
    }

    // ABC bank absent -> download dialog; WeChat pay without WeChat; pay result screen; mini program return
    @Test
    public void paymentsAnswerAsPhoneWithoutPayApps() {
        // No ABC bank app is installed yet, so abcpay shows the install dialog instead of starting
        // the bank.
        act.abcpay("{\"orderNo\":\"1\"}");
        AlertDialog abc = latestDialog();
        assertEquals(act.getString(R.string.check_abcbank), shadowOf(abc).getMessage().toString());
        // Confirming opens the bank's download page with a VIEW intent whose data string is
        // checked next.
        abc.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://mobile.abchina.com/download/clientDownload/zh_CN/MB_Index.aspx",
                shadowOf(act).getNextStartedActivity().getDataString());
        // Once a package with a launcher screen is present, abcpay starts that package directly.
        MainScreenTest.installLauncherApp(act, "com.android.bankabc");
        act.abcpay("{\"orderNo\":\"2\"}");
        Intent bank = shadowOf(act).getNextStartedActivity();
        assertEquals("com.android.bankabc", bank.getComponent().getPackageName());
        // The bank intent carries appPackage and callbackClassName extras. These are rebuilt into
        // an explicit intent to check that the manifest declares that screen.
        Intent bankReturn = new Intent().setClassName(bank.getStringExtra("appPackage"), bank.getStringExtra("callbackClassName"));
        assertNotNull(act.getPackageManager().resolveActivity(bankReturn, 0)); // the bank's return screen is declared

        // WeChat isn't installed on the test phone, so wxpay ends with a toast rather than a pay
        // request.
        act.wxpay("{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"noncestr\":\"n\",\"timestamp\":\"1\","
                + "\"package\":\"Sign=WXPay\",\"orderNo\":\"o-1\",\"sign\":\"s\"}");
        assertEquals("您的微信版本不支持支付，请更新到最新版本", ShadowToast.getTextOfLatestToast());

        // orderNo is a static field shared with WXPayEntryActivity; it is set here so the test can
        // see it cleared after a successful payment.
        WxPayHelper.orderNo = "o-2";
        WXPayEntryActivity payScreen = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp ok = new PayResp();
        ok.errCode = 0;
        // errCode 0 is success, which shows the success dialog.
        payScreen.onResp(ok);
        AlertDialog result = latestDialog();
        assertEquals("支付成功", shadowOf(result).getMessage().toString());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog resets orderNo to "" and finishes the pay screen.
        assertEquals("", WxPayHelper.orderNo);
        assertTrue(payScreen.isFinishing());

        act.launchWXMiniProgram("{\"appId\":\"wx1\",\"userName\":\"gh_1\",\"path\":\"pages/pay\"}");
        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        mini.errCode = 0;
        // The mini program's response reaches WXEntryActivity, which reopens the main screen with
        // a type extra naming it.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(mini);
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(act).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("MainWebViewActivity", back.getStringExtra("type"));
        // Another page is loaded first, so the reset to the start page is visible.
        act.webView.loadUrl(baseUrl + "/five/app/wit/appmessages/ClassGroup");
        act.onNewIntent(back); // the reopened main screen loads its start page again
        // onNewIntent with that extra reloads baseUrl + "/five/app".
        assertEquals(baseUrl + "/five/app", act.webView.getUrl());
    }

    // Input checks, native login, account switch and logout against the server replacement
    @Test
    public void loginSwitchAndLogout() {
        // Each input is checked before any request: an empty captcha with an account and password
        // gives the captcha prompt, and an empty account and password give the account prompt.
        act.userLogin("alice", "alice123", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        act.userLogin("", "", "1234");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入账号/密码", ShadowToast.getTextOfLatestToast());

        act.userLogin("alice", "alice123", "1234");
        // Login succeeds when the stored user account id becomes the server's id for alice;
        // waitFor polls until it does.
        waitFor(() -> "1001".equals(TheApp.PF.getUseraccountId()));
        // the sync that follows runs as the new account: its friend and group are stored
        waitFor(() -> ChatGroupDbHelper.findGroupByGroupId("501") != null && FriendRepository.findPrivateChatFriend("1002") != null);

        // Switches to account 1003 using the ruid field of the JSON.
        act.postChangeUser("{\"ruid\":\"1003\"}");
        // the switch keeps it in the app's own (encrypted) form; the sync that follows may already have
        // stored the server's plain form
        waitFor(() -> AesEncryptor.encrypt("1003").equals(TheApp.PF.getUseraccountId()) || "1003".equals(TheApp.PF.getUseraccountId()));
        assertTrue(CookieHelper.loadCookie().contains("yuseraccount=1003")); // later requests go out as the new account

        // Logout empties the stored account id and sets the static isErrorGoMain flag.
        act.logoutPreparatoryWork();
        waitFor(() -> "".equals(TheApp.PF.getUseraccountId()));
        assertTrue(BaseWebSocketWebViewActivity.isErrorGoMain);
    }

    // QQ absent -> install dialog; WeChat code -> token -> user info -> callback page
    @Test
    public void thirdPartyLogin() {
        // QQ isn't installed, so the install dialog appears; confirming opens QQ's site.
        act.thirdpartyLogin("qq");
        AlertDialog qq = latestDialog();
        assertEquals(act.getString(R.string.check_qq), shadowOf(qq).getMessage().toString());
        qq.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://im.qq.com/", shadowOf(act).getNextStartedActivity().getDataString());

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = 0;
        auth.code = "c42";
        // The WeChat code "c42" goes through token and user-info requests at the local WeChat
        // host; the result is then loaded as the callback page with an authedData query.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(auth);
        String callback = baseUrl + "/auth/thirdparty/callback/wechat_open.do?authedData=";
        // String.valueOf turns a still-null URL into "null", so the poll doesn't throw before the
        // page loads.
        waitFor(() -> String.valueOf(act.webView.getUrl()).startsWith(callback));
    }

    // Permission asked first; after the grant the fix (here handed to the listener: Amap has no fix on the JVM) is returned
    @Test
    public void locationAskedThenReturned() {
        // Without the location permission, getLocation answers "" and requests permission with
        // code 18.
        assertEquals("", act.getLocation());
        assertEquals(18, shadowOf(act).getLastRequestedPermission().requestCode);
        String[] loc = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(act.getApplication()).grantPermissions(loc);
        act.onRequestPermissionsResult(18, loc, new int[]{0, 0});
        AMapLocation fix = new AMapLocation("lbs");
        fix.setErrorCode(0);
        fix.setAddress("北京市海淀区");
        // The fix is pushed into the activity's listener field, which stores the address that
        // getLocation then returns.
        act.locationListener.onLocationChanged(fix);
        assertEquals("北京市海淀区", act.getLocation());
    }

    // An incoming call opens the call screen; answer, mute, hang up (the hang-up goes to the server socket)
    @Test
    public void incomingCallAnsweredMutedHungUp() {
        // Collects every text frame the call screen sends.
        List<String> sent = new ArrayList<>();
        // A minimal socket: only send(String) is recorded, binary sends report failure, and close
        // always succeeds.
        WebSocket socket = new WebSocket() {
            public Request request() {
                return null;
            }

            public long queueSize() {
                return 0;
            }

            public boolean send(String text) {
                return sent.add(text);
            }

            public boolean send(ByteString bytes) {
                return false;
            }

            public boolean close(int code, String reason) {
                return true;
            }

            public void cancel() {
            }
        };
        // An audio call type opens AudioCallingActivity, which gets the message's room_id as its
        // ROOM_ID extra.
        act.startVideoCall(socket, "{\"call_number\":\"c1\",\"room_id\":\"r1\",\"user_id\":\"1001\",\"user_sig\":\"sig\","
                + "\"sdk_app_id\":1400,\"sender_name\":\"Bob\"}", BaseTencentWebviewActivity.CALL_AUDIO_TYPE);
        Intent call = shadowOf(act).getNextStartedActivity();
        assertEquals(AudioCallingActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("r1", call.getStringExtra("ROOM_ID"));

        // The caller is already in room r1 (the TRTC stand-in's local room record); the callee's screen rings
        List<String> callerSees = new ArrayList<>();
        // A second TRTCCloud, as user 2002 in room r1, whose listener records every other user who
        // enters or leaves.
        TRTCCloud caller = new TRTCCloud();
        caller.setListener(new TRTCCloudListener() {
            public void onRemoteUserEnterRoom(String userId) {
                callerSees.add("in " + userId);
            }

            public void onRemoteUserLeaveRoom(String userId, int reason) {
                callerSees.add("out " + userId);
            }
        });
        caller.enterRoom(new TRTCCloudDef.TRTCParams(1400, "2002", "s", "r1", "", ""), TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        // The microphone is granted before the screen is built, so it enters the room on answer
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<AudioCallingActivity> built = Robolectric.buildActivity(AudioCallingActivity.class, call).setup();
        AudioCallingActivity screen = built.get();
        TextView name = screen.findViewById(R.id.tv_invitation_name);
        TextView time = screen.findViewById(R.id.tv_time);
        assertTrue(name.getText().toString().startsWith("Bob"));
        // The mute control stays hidden until the call is answered.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_mute).getVisibility());

        // Answering enters r1 as user 1001, so the caller's listener records exactly one entry.
        screen.findViewById(R.id.ll_dialing).performClick(); // answer: enters the room, sees the caller
        assertEquals("[in 1001]", callerSees.toString());
        // The name view switches to a fixed in-call status text, and the answer button is hidden.
        assertEquals("\u6b63\u5728\u901a\u8bdd\u4e2d", name.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_dialing).getVisibility());
        assertEquals("00:00", time.getText().toString());
        // The clock starts at "00:00"; after the looper is advanced one second, the test polls for
        // "00:01" because the tick is set from another thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the timer ticks on its own thread
        waitFor(() -> "00:01".equals(time.getText().toString()));

        screen.findViewById(R.id.ll_mute).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Mute marks its icon activated and shows a toast built from the library's own view, so
        // the text is read from that view's message TextView.
        assertTrue(screen.findViewById(R.id.iv_mute).isActivated());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message); // the library's own toast view
        assertEquals(screen.getString(R.string.trtccalling_toast_enable_mute), toast.getText().toString());

        screen.findViewById(R.id.ll_hangup).performClick();
        assertTrue(screen.isFinishing());
        // Hanging up finishes the screen and sends one frame naming call_end and the call number
        // c1.
        assertTrue(sent.get(0).contains("call_end") && sent.get(0).contains("c1"));
        // Destroying the screen leaves the room, which adds an "out 1001" entry on the caller's
        // side.
        built.destroy(); // leaves the room: the caller is told
        assertEquals("[in 1001, out 1001]", callerSees.toString());

        // a caller who allows the microphone after the screen opened enters the room once
        callerSees.clear();
        // The microphone is denied at start, so this screen asks for it rather than entering the
        // room.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // This intent carries no call_number, only the room, user and app id extras.
        Intent dial = new Intent().putExtra("ROOM_ID", "r1").putExtra("USER_ID", "1001").putExtra("APP_ID", 1400);
        ActivityController<AudioCallingActivity> dialing = Robolectric.buildActivity(AudioCallingActivity.class, dial).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Granting with request code 1 enters the room; the caller sees a single entry, so the
        // room is entered only once.
        dialing.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        assertEquals("[in 1001]", callerSees.toString());
        dialing.destroy();
        // The caller leaves r1 before the next screen is built.
        caller.exitRoom();

        // a room that cannot be entered ends the call; mute still answers
        AudioCallingActivity failed = Robolectric.buildActivity(AudioCallingActivity.class, new Intent().putExtra("USER_ID", "1001")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        failed.findViewById(R.id.ll_mute).performClick();
        assertTrue(failed.findViewById(R.id.iv_mute).isActivated());
    }
}
