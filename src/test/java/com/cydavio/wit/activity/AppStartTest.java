/*
 * Runs a first launch end to end under Robolectric. A class-wide ChatServer is seeded from the
 * stub file and started, and its address is published as system properties before any activity
 * reads them. Each test starts from cleared preferences, so the splash shows the privacy dialog.
 * The test accepts it, lets the countdown run on the idled main looper, then builds the screen the
 * splash started and checks that the URL it loaded is built from the server address.
 */
package com.cydavio.wit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cydavio.wit.R;
import com.cydavio.wit.TheApp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import server.ChatServer;

/**
 * The start as Android runs it: the launcher intent opens LaunchActivity, the splash counts down
 * and opens MainWebViewActivity, which loads the start page from the server replacement. Prints
 * what each screen shows. Also the README's start command (-Dtest=AppStartTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Shared by the class: started once in startServer and shut down once in stopServer.
     */
    static ChatServer server;
    static String baseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ChatServer();
        server.seed(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        // The port comes from the server.port system property and falls back to 0 when it is
        // unset.
        String url = server.start(Integer.getInteger("server.port", 0));
        // Dropping the returned URL's last character lets paths that begin with a slash be
        // appended, as in baseUrl + "/five/app" at the end of the test.
        baseUrl = url.substring(0, url.length() - 1);
        System.setProperty("wit.base.url", baseUrl);
        System.setProperty("wit.ws.url", baseUrl.replace("http", "ws") + "/websocket");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @org.junit.Before
    public void firstStart() throws Exception {
        // Wiping the stored preferences makes every test a first start, and that is what brings up
        // the privacy dialog checked below.
        StartScreensTest.clearPrefs();
    }

    @Test
    public void launcherOpensMainScreenThroughSplash() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        LaunchActivity launch = splash.get();
        System.out.println("[LaunchActivity] splash image shown: "
                + (launch.findViewById(R.id.photoView).getVisibility() == View.VISIBLE));

        AlertDialog privacy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("privacy dialog on first start", privacy);
        System.out.println("[LaunchActivity] dialog: " + shadowOf(privacy).getTitle());
        // Clicking only queues the button's work, so the main looper is idled before the
        // show-privacy flag is read back.
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(TheApp.PF.isShowPrivacy());

        // A false return from onKeyDown for Back is what the test takes as the splash ignoring the
        // key.
        assertFalse("Back is ignored on the splash", launch.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Advancing the main looper's clock by three seconds lets the scheduled countdown run out,
        // so the splash finishes and starts the next screen.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(launch.isFinishing());

        // Under Robolectric, startActivity is only recorded, so the main screen is built by hand
        // from the recorded intent. This keeps any extras the splash put on it.
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), next.getComponent().getClassName());
        MainWebViewActivity main = Robolectric.buildActivity(MainWebViewActivity.class, next).setup().get();
        String loaded = main.webView.getUrl();
        System.out.println("[MainWebViewActivity] URL loaded: " + loaded);
        System.out.println("[MainWebViewActivity] header visible: "
                + (main.findViewById(R.id.header).getVisibility() == View.VISIBLE));
        // The start page is the server root plus /five/app, so a wrong base property shows up
        // here.
        assertEquals(baseUrl + "/five/app", loaded);
    }
}
