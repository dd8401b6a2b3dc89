/*
 * Robolectric tests drive the launch splash, the ad screen and the agreement page against an
 * in-process ChatServer seeded with a start page, a splash ad and an ad script. The class setup
 * starts the server once and points the app at it through system properties, so these must be set
 * before any activity is built. Shared helpers clear the preference store around each test, poll a
 * condition while pumping the main looper, press a button on the latest dialog and pop the next
 * started activity's class name. The app's timers are run by advancing the paused main looper by
 * set amounts.
 */
package com.cydavio.wit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.prefs.PrefsStore;
import server.ChatServer;

/** The splash's other branches, the ad screen and the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * Static so the class-level setup and teardown can start and stop one server for all tests.
     */
    static ChatServer server;
    /**
     * Server root without its trailing slash; tests append paths such as "/promo.html" to it.
     */
    static String baseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ChatServer();
        // The shared fixture is seeded first and the start-page data after it, in that order.
        server.seed(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        // a start page with URL codes, a splash ad and an ad script
        server.seed("{\"startPage\":{\"urlCode\":{\"appmessagesIsVue\":true,\"enableTRTCSchoolId\":\"9\",\"/five/app\":\"001\"},"
                + "\"ad\":{\"startTime\":\"2000-01-01\",\"endTime\":\"2999-01-01\",\"imgUrl\":\"/ad.png\",\"clickUrl\":\"/promo.html\",\"showSecond\":3}},"
                + "\"startPageContent\":{\"51app.start_page.\":{\"defaultAd\":\"document.write('AD')\"}}}");
        String url = server.start();
        baseUrl = url.substring(0, url.length() - 1);
        System.setProperty("wit.base.url", baseUrl);
        // Swapping "http" for "ws" turns the base into the WebSocket scheme on the same host and
        // port.
        System.setProperty("wit.ws.url", baseUrl.replace("http", "ws") + "/websocket");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    /** PrefsStore keeps the first test's preferences for the whole run: each test starts and ends on none. */
    @Before
    @After
    public void clean() throws Exception {
        clearPrefs();
    }

    public static void clearPrefs() throws Exception {
        // The private "prefs" field of the PrefsStore singleton is read by reflection; commit()
        // writes at once, so the next test starts on empty preferences.
        Field prefs = PrefsStore.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(PrefsStore.getInstance())).edit().clear().commit();
    }

    public static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds of idling plus a 50 ms sleep, about 10 s, so background replies from
        // the server can post back; a condition already true costs no round.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Turns a timeout into a test failure instead of letting the test go on.
        assertTrue(condition.getAsBoolean());
    }

    static AlertDialog answer(int button) {
        // Idling first lets a dialog posted during setup be shown; if no dialog exists the cast
        // value is null and the click throws.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Runs the work the click posted before the caller checks its effects.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    static String started(Activity a) {
        // Taking the intent removes it, so a second call returns the next start or null; the
        // assertions on "skipped once" and "closed once" rely on this.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    // Declining privacy keeps the question for the next start, the splash still goes on
    @Test
    public void splashGoesOnWhenPrivacyDeclined() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(TheApp.PF.isShowPrivacy());
        // Three seconds carries the splash past its timer even though the question was declined.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MainWebViewActivity.class.getName(), started(launch));
    }

    // A stored ad inside its window shows with the skip countdown for its showSecond; a tap on
    // the picture opens the main screen and its page, a tap on "skip" the main screen alone
    @Test
    public void splashShowsAdInItsWindow() {
        // With privacy off no dialog holds up the splash, and the login cookie makes the stored ad
        // eligible to show.
        TheApp.PF.setShowPrivacy(false);
        TheApp.PF.setCookie(server.login("1001"));
        String ad = "{\"startTime\":\"2000-01-01\",\"endTime\":\"2999-01-01\",\"imgUrl\":\"/ad.png\",\"clickUrl\":\"/promo.html\",\"showSecond\":5}";
        TheApp.PF.setAdvertise(ad);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TextView skip = launch.findViewById(R.id.skipText);
        // After 1.1 s the 5 s countdown has ticked once or twice, so the regex accepts either 4 or
        // 3.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("跳过 [34]"));
        // At about 3.1 s the splash would have moved on without the ad; nothing has started yet.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull("the ad stays past the default 2 s", started(launch));
        // The tap starts two screens: the agreement page with the ad's clickUrl made absolute, and
        // the main screen.
        launch.findViewById(R.id.photoView).performClick();
        Intent page = shadowOf(launch).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(baseUrl + "/promo.html", page.getStringExtra("url"));
        assertEquals("the page over the main screen", MainWebViewActivity.class.getName(), started(launch));

        // The stored ad is still in its window, so the second launch shows it again.
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        again.findViewById(R.id.skipText).performClick();
        assertEquals(MainWebViewActivity.class.getName(), started(again));
        // Six seconds outlasts the 5 s countdown; no second start shows the timer's own start is
        // dropped once skip has run.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull("skipped once", started(again));

        // Moving the end year into the past puts the ad outside its window.
        TheApp.PF.setAdvertise(ad.replace("2999", "2001"));
        LaunchActivity over = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(View.GONE, over.findViewById(R.id.skipText).getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("an ad out of its window is passed over", MainWebViewActivity.class.getName(), started(over));
    }

    // Agreement, start page fetched (codes and splash ad stored), ad page loaded, closeAd ends it once
    @Test
    public void adScreenShowsAdAndClosesOnce() {
        // Preferences are cleared before the test, so the first-start agreement dialog appears and
        // the positive answer clears the first-start flag.
        TheApp.PF.setCookie(server.login("1001"));
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(TheApp.PF.isFirstApp());
        // In tests the ad view wraps a platform WebView, whose shadow records loadDataWithBaseURL.
        android.webkit.WebView sys = (android.webkit.WebView) ad.webView.getView();
        waitFor(() -> shadowOf(sys).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(sys).getLastLoadDataWithBaseURL().data.contains("document.write('AD')"));
        // The ad script loads against the server root so its relative links resolve there.
        assertEquals(baseUrl, shadowOf(sys).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals("shown after a second, without holding up the screen", View.INVISIBLE, ad.webView.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, ad.webView.getVisibility());
        // Of the seeded urlCode keys only "/five/app" is kept as the stored URL codes;
        // appmessagesIsVue sets the flag read by isVue.
        assertTrue(TheApp.PF.isVue());
        assertEquals("{\"/five/app\":\"001\"}", TheApp.PF.getRrlCodes());
        assertTrue(TheApp.PF.getAdvertise().contains("/promo.html"));

        // The second call must do nothing: 16 s of timers later exactly one main-screen start
        // exists.
        ad.closeAd();
        ad.closeAd();
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertEquals(MainWebViewActivity.class.getName(), started(ad));
        assertNull("closed once", started(ad));
        assertTrue(ad.isFinishing());
        // The server records a report as part of this flow; the wait passes once one has arrived.
        waitFor(() -> !server.reports.isEmpty());
    }

    // A pad hands its token over as the session and the main screen opens at once
    @Test
    public void adScreenTakesPadToken() {
        Intent pad = new Intent().putExtra("isPad", true).putExtra("token", "tok42").putExtra("cardNo", "C7");
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, pad).setup().get();
        // The pad's token becomes the session cookie for the base URL, with no agreement dialog
        // shown.
        assertTrue(CookieManager.getInstance().getCookie(baseUrl).contains("geli-session=tok42"));
        assertTrue(TheApp.PF.isNewpad());
        assertEquals("C7", TheApp.PF.getCardNo());
        assertEquals(MainWebViewActivity.class.getName(), started(ad));
        assertNull(ShadowAlertDialog.getLatestDialog());
        // a pad start without a token keeps the stored session and still opens the main screen
        AdActivity bare = Robolectric.buildActivity(AdActivity.class, new Intent().putExtra("isPad", true)).setup().get();
        // The cookie set by the first launch is still there for the tokenless one.
        assertTrue(CookieManager.getInstance().getCookie(baseUrl).contains("geli-session=tok42"));
        assertEquals(MainWebViewActivity.class.getName(), started(bare));
    }

    // The agreement page loads its url; back closes it
    @Test
    public void agreementPageLoadsUrlAndBackCloses() {
        Intent i = new Intent().putExtra("url", baseUrl + "/promo.html");
        // The page loads the url extra unchanged, and the back area finishes it.
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, i).setup().get();
        com.cydavio.wit.view.x5webview.X5WebView web = page.findViewById(R.id.webview);
        assertEquals(baseUrl + "/promo.html", web.getUrl());
        page.findViewById(R.id.backRL).performClick();
        assertTrue(page.isFinishing());
    }
}
