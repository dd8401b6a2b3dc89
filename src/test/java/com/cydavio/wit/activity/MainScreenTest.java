/*
 * Checks MainWebViewActivity's header buttons, add menu, per-page header state, permission report,
 * pad hand-over, scanners and cookie toast. A local ChatServer is started once per class and its
 * address is published through system properties, as in MainScreenPayLoginTest. Each test builds a
 * fresh activity after clearing preferences, and preferences are cleared again afterwards.
 * Assertions go through the ShadowWebView of the system WebView behind the app's web view (loaded
 * URLs, evaluated JavaScript, goBack and reload counts) and through the activity's shadow for
 * started intents and results. installLauncherApp is shared with the payment test.
 */
package com.cydavio.wit.activity;

import static com.cydavio.wit.activity.StartScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.PopupWindow;

import com.cydavio.wit.R;
import com.cydavio.wit.TheApp;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import config.UrlConfig;
import server.ChatServer;

/** The main screen's jobs beyond the start page (that one is AppStartTest's). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static ChatServer server;
    static String baseUrl;
    /**
     * The controller is kept so permissionsAndReportSent can pause and resume the same activity.
     */
    ActivityController<MainWebViewActivity> controller;
    MainWebViewActivity act;
    /**
     * The system WebView that act.webView.getView() returns; ShadowWebView can only be obtained
     * from this view, not from the wrapper.
     */
    android.webkit.WebView sys;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ChatServer();
        server.seed(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        String url = server.start();
        // Drops the URL's last character so paths append as baseUrl + "/...".
        baseUrl = url.substring(0, url.length() - 1);
        System.setProperty("wit.base.url", baseUrl);
        System.setProperty("wit.ws.url", baseUrl.replace("http", "ws") + "/websocket");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void open() throws Exception {
        StartScreensTest.clearPrefs();
        // setup() runs the full create-start-resume sequence before each test.
        controller = Robolectric.buildActivity(MainWebViewActivity.class).setup();
        act = controller.get();
        sys = (android.webkit.WebView) act.webView.getView();
    }

    /**
     * Wraps IOException in AssertionError, so a missing file fails the test instead of forcing
     * throws clauses.
     */
    static byte[] readAll(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void clean() throws Exception {
        // Clearing again after each test removes values the tests store, such as the new-pad flag
        // and card number.
        StartScreensTest.clearPrefs();
    }

    ShadowWebView web() {
        return shadowOf(sys);
    }

    Intent next() {
        return shadowOf(act).getNextStartedActivity();
    }

    // Back asks the page's appBack(): "" goes back in the web view, "0" stays; the address
    // book, details and refresh buttons
    @Test
    public void headerButtons() {
        // With history available, back asks the page's appBack() instead of closing the screen.
        web().setCanGoBack(true);
        act.findViewById(R.id.backBtn).performClick();
        assertEquals("javascript:appBack()", web().getLastEvaluatedJavascript());
        // An empty answer from appBack() makes the view go back once.
        web().getLastEvaluatedJavascriptCallback().onReceiveValue("");
        assertEquals(1, web().getGoBackInvocations());
        // The hardware back key takes the same path and reports the key as handled; the answer "0"
        // leaves the goBack count at 1.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        web().getLastEvaluatedJavascriptCallback().onReceiveValue("0");
        assertEquals(1, web().getGoBackInvocations());

        // The badge count is hidden once the address book opens.
        act.gainableMsgText.setText("3");
        act.findViewById(R.id.img_address_book).performClick();
        assertEquals(baseUrl + "/appmessages/friend/addresslist.jsp", act.webView.getUrl());
        assertEquals(View.GONE, act.gainableMsgText.getVisibility());

        // targetType and targetId set here become the details page's query; startsWith allows for
        // further parameters after them.
        act.targetType = "2";
        act.targetId = "1002";
        act.findViewById(R.id.img_group_account).performClick();
        assertTrue(act.webView.getUrl(), act.webView.getUrl().startsWith(baseUrl + "/appmessages/personalchatdetail.jsp?targetId=1002&targetType=2"));

        act.findViewById(R.id.iv_refresh).performClick();
        assertEquals(1, web().getReloadInvocations());
        // Refresh switches the cache mode to LOAD_NO_CACHE as well as reloading.
        assertEquals(WebSettings.LOAD_NO_CACHE, sys.getSettings().getCacheMode());
    }

    // The add menu's scan opens the QR scanner; the class circle opens its publish screen and
    // its article reloads the page
    @Test
    public void addMenuScanAndClassCircle() {
        // The camera is granted beforehand, so the menu's scan starts the scanner without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        act.findViewById(R.id.img_add).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.img_scan).performClick();
        Intent scan = next();
        assertEquals(QRCodeScanActivity.class.getName(), scan.getComponent().getClassName());
        // The add menu opens the QR scanner with isBarcodeStyle false.
        assertFalse(scan.getBooleanExtra("isBarcodeStyle", true));

        act.targetId = "601";
        act.findViewById(R.id.img_group_photo).performClick();
        Intent circle = next();
        assertEquals(CreatPelveVexActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("601", circle.getStringExtra("target_id"));
        assertEquals("班级圈发表", circle.getStringExtra("name"));
        // receiveResult delivers the result under the request code the activity used; an
        // articleStr result makes it reload the page.
        shadowOf(act).receiveResult(circle, Activity.RESULT_OK, new Intent().putExtra("articleStr", "{}"));
        assertEquals(1, web().getReloadInvocations());
    }

    // The URL codes stored from the start page decide the header per page
    @Test
    public void headerStatePerPage() {
        // Codes are keyed by path: 001 shows the add layout and address book, 002 hides the
        // address book, and 003 shows the group layout and reads targetType from the query.
        TheApp.PF.setRrlCodes("{\"/five/app\":\"001\",\"/me.jsp\":\"002\",\"/chat.jsp\":\"003\"}");
        act.onWebViewPageStarted(act.webView, baseUrl + "/five/app");
        // Header changes are posted, so the looper is idled before each check.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, act.addLayout.getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.img_address_book).getVisibility());
        act.onWebViewPageStarted(act.webView, baseUrl + "/me.jsp");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, act.findViewById(R.id.img_address_book).getVisibility());
        act.onWebViewPageStarted(act.webView, baseUrl + "/chat.jsp?targetType=2&targetId=1002");
        ShadowLooper.idleMainLooper();
        ViewGroup group = (ViewGroup) act.groupLayout;
        assertEquals(View.GONE, act.addLayout.getVisibility());
        assertEquals(View.VISIBLE, group.getVisibility());
        // On the chat page, only the group layout's first child is shown.
        assertEquals(View.VISIBLE, group.getChildAt(0).getVisibility());
        assertEquals(View.GONE, group.getChildAt(1).getVisibility());
        assertEquals("2", act.targetType);
    }

    // The page reads the denied list and asks for all permissions; the report is sent 10 s after the next resume
    @Test
    public void permissionsAndReportSent() {
        // server.login returns cookies joined by ";"; each one is set separately, so the report is
        // sent as account 1001.
        for (String c : server.login("1001").split(";")) CookieManager.getInstance().setCookie(baseUrl, c);
        // getAuthorityArr lists the names of denied permissions; the camera's name disappears once
        // every permission is granted.
        assertTrue(act.getAuthorityArr().contains("访问相机"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BasePermissionWebViewActivity.ALL_PERMISSIONS);
        assertFalse(act.getAuthorityArr().contains("访问相机"));
        act.ApplyAuthorization();
        ShadowLooper.idleMainLooper();
        // Pausing and resuming schedules the report; advancing the looper 10 seconds runs it, and
        // the test then polls until the server has received it.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(() -> !server.reports.isEmpty());
    }

    // Pad call hand-over, the two scanners, printCookie
    @Test
    public void padScannerAndCookie() {
        // The pad check needs both the new-pad flag and a card number; cleared preferences give
        // false.
        assertFalse(act.isAppFromPad());
        TheApp.PF.setNewpad(true);
        TheApp.PF.setCardNo("C7");
        assertTrue(act.isAppFromPad());
        String pad = "com.cydavio.wit.newpad";
        installLauncherApp(act, pad);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BasePermissionWebViewActivity.STORAGE_PERMISSIONS);
        // With the pad app installed and storage granted, the call is handed to that app. The
        // screen finishes, the flag is cleared, and "C7;2;" (card number, then the argument, each
        // followed by ";") is written to callinfo.log.
        act.callPhoneBy51(2);
        assertEquals(pad, next().getComponent().getPackageName());
        assertTrue(act.isFinishing());
        assertFalse(TheApp.PF.isNewpad());
        assertEquals("C7;2;", new String(readAll(UrlConfig.fileDir + "callinfo.log"), StandardCharsets.UTF_8));

        // The callback "callBackShowCode" picks QRCodeScanActivity and shares the web view through
        // its static field; any other callback opens ScanActivity with a callBack extra.
        act.startBarCodeScan("callBackShowCode");
        assertEquals(QRCodeScanActivity.class.getName(), next().getComponent().getClassName());
        assertSame(act.webView, QRCodeScanActivity.webView);
        act.startBarCodeScan("cb");
        Intent bar = next();
        assertEquals(ScanActivity.class.getName(), bar.getComponent().getClassName());
        assertEquals("cb", bar.getStringExtra("callBack"));

        CookieManager.getInstance().setCookie(baseUrl, "captcha=Zq81");
        CookieManager.getInstance().setCookie(baseUrl, "smscaptcha=440921");
        // printCookie toasts the captcha and smscaptcha cookies as "name:value" pairs separated by
        // two spaces.
        act.printCookie();
        ShadowLooper.idleMainLooper();
        assertEquals("captcha:Zq81  smscaptcha:440921", ShadowToast.getTextOfLatestToast());
    }

    /** Installs an app with a launcher screen (Package.Main) on the phone. */
    static void installLauncherApp(Activity act, String pkg) {
        // A package with a Main activity that has a MAIN/LAUNCHER filter, so launch-intent lookups
        // for the package resolve to it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(act.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(act.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(act.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }
}
