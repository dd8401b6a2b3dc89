/*
 * Tests the push-token receivers, the WebSocket services and the test screens against a local
 * ChatServer started once for the whole class. The server is seeded from a stub file plus one
 * extra user. Its address goes into system properties, so the app's base and portal URLs and the
 * socket addresses point at it. A socket address has to be set before the service that reads it is
 * created. Push services store tokens in TokenStore and upload them. The test then reads the
 * server's private pushTokens map by reflection. Socket services get a video_call message that
 * callFromBob sends through the server and post what they receive on the EventBus, where a Bus
 * collector records it.
 */
package com.cydavio.wit.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.cydavio.wit.R;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.activity.MainWebViewActivity;
import com.cydavio.wit.mvp.push.hihonor.MyHonorMsgService;
import com.cydavio.wit.mvp.push.oppo.MyCompatibleDataMessageCallbackService;
import com.cydavio.wit.mvp.push.oppo.MyDataMessageCallbackService;
import com.tencent.smtt.sdk.CookieManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import pushtoken.TokenStore;
import server.ChatServer;

/** Push receivers and token upload, the WebSocket services and the test screens. */
@RunWith(RobolectricTestRunner.class)
public class PushAndServicesTest {

    /**
     * Shared by every test in the class, so accounts, sessions and bound tokens build up from test
     * to test.
     */
    static ChatServer server;
    static String baseUrl, wsUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ChatServer();
        server.seed(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        // Adds account 1004, which only the WebSocketService part of the screen test logs in as.
        server.seed("{\"users\":[{\"useraccount_id\":\"1004\",\"school_id\":\"9\",\"name\":\"Carol\"}]}");
        String url = server.start();
        baseUrl = url.substring(0, url.length() - 1);
        wsUrl = baseUrl.replace("http", "ws") + "/";
        System.setProperty("wit.base.url", baseUrl);
        System.setProperty("wit.test.portal.url", baseUrl);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Clears the socket addresses that the tests set, so they do not leak into other test
        // classes in the same JVM.
        System.clearProperty("wit.push.ws.url");
        System.clearProperty("wit.test.ws.url");
        server.shutdown();
    }

    public static class Bus {
        /**
         * The list may be filled by a thread other than the one polling it in await, so it is a
         * concurrent list.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(String event) {
            events.add(event);
        }
    }

    /**
     * Polls for up to 200 × 50 ms, idling the main looper between checks so that posted work can
     * run, then asserts.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> boundTokens(String user) throws Exception {
        // pushTokens maps a user id to a map from push type to token.
        Field f = ChatServer.class.getDeclaredField("pushTokens");
        f.setAccessible(true);
        // Holds the server's monitor while reading. The inner map is returned itself, and an empty
        // map stands for a user with no tokens.
        synchronized (server) {
            Map<String, String> t = ((Map<String, Map<String, String>>) f.get(server)).get(user);
            return t == null ? Collections.emptyMap() : t;
        }
    }

    /** A session of the account, named in the socket address as the server replacement reads it. */
    private static String session(String user) {
        String cookies = server.login(user);
        // Takes the value between the "geli-session=" prefix and the first ';', e.g.
        // "geli-session=abc; Path=/" gives "abc".
        return cookies.substring("geli-session=".length(), cookies.indexOf(';'));
    }

    /** Bob calls the account: the server passes the call on to its socket, or keeps it until that connects. */
    private static void callFromBob(String to) {
        // Signs in as 1002 and never closes the socket; the empty listener ignores anything the
        // server sends back.
        WebSocket bob = new OkHttpClient().newWebSocket(new Request.Builder().url(wsUrl + session("1002")).build(), new WebSocketListener() {
        });
        bob.send("{\"event_type\":\"video_call\",\"event_content\":{\"target_id\":\"" + to + "\"}}");
    }

    @Test
    public void xiaomiRegistrationStoredAndClickOpensApp() {
        Application app = RuntimeEnvironment.getApplication();
        MiPushCommandMessage register = new MiPushCommandMessage("register", Collections.singletonList("mi-reg-1"), 0L);
        // setPackage makes the broadcast explicit, so it reaches this app's push receiver; the
        // command message carries the registration id as its one argument.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_PAYLOAD, register));
        ShadowLooper.idleMainLooper();
        assertEquals("mi-reg-1", TokenStore.getTokens().get(TokenStore.XIAOMI));

        MiPushMessage clicked = new MiPushMessage("{}", null, null, null, true);
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_PAYLOAD, clicked));
        ShadowLooper.idleMainLooper();
        // Tapping the notification must open the main screen with the miPush flag, so that screen
        // can tell the launch came from a notification.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("miPush", false));
    }

    @Test
    public void vivoAndHonorTokensStoredAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The upload is made with this cookie, so the tokens end up bound to account 1001.
        TheApp.PF.setCookie(server.login("1001"));
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(app.getPackageName()).putExtra("regId", "vivo-1"));
        ShadowLooper.idleMainLooper();
        assertEquals("vivo-1", TokenStore.getTokens().get(TokenStore.VIVO));

        // the Honor service stores its new token and uploads all kept tokens for the signed-in account
        Intent honor = new Intent(app, MyHonorMsgService.class).putExtra("token", "honor-1");
        Robolectric.buildService(MyHonorMsgService.class, honor).create().startCommand(0, 1);
        await(() -> {
            try {
                return "honor-1".equals(boundTokens("1001").get(TokenStore.HONOR));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The vivo token, stored earlier by broadcast, also arrives on the server, so the Honor
        // upload sends every kept token and not only its own.
        assertEquals("vivo-1", boundTokens("1001").get(TokenStore.VIVO));
    }

    @Test
    public void heytapServicesDeclaredAndCreated() {
        Application app = RuntimeEnvironment.getApplication();
        // Checks the manifest declarations: each action must resolve to its own service in this
        // package.
        ResolveInfo data = app.getPackageManager().resolveService(
                new Intent("com.heytap.msp.push.RECEIVE_MCS_MESSAGE").setPackage(app.getPackageName()), 0);
        assertEquals(MyDataMessageCallbackService.class.getName(), data.serviceInfo.name);
        ResolveInfo compatible = app.getPackageManager().resolveService(
                new Intent("com.coloros.mcs.action.RECEIVE_MCS_MESSAGE").setPackage(app.getPackageName()), 0);
        assertEquals(MyCompatibleDataMessageCallbackService.class.getName(), compatible.serviceInfo.name);
        assertNotNull(Robolectric.buildService(MyDataMessageCallbackService.class).create().get());
        assertNotNull(Robolectric.buildService(MyCompatibleDataMessageCallbackService.class).create().get());
    }

    @Test
    public void binderServiceConnectsAndPostsWhatItReceives() throws Exception {
        // Set before the service is built so that it connects as 1001.
        System.setProperty("wit.push.ws.url", wsUrl + session("1001"));
        Bus bus = new Bus();
        EventBus.getDefault().register(bus);
        try {
            // This is the service-package BinderService; the unqualified one further down is a
            // different class in this test package.
            ServiceController<com.cydavio.wit.service.BinderService> service =
                    Robolectric.buildService(com.cydavio.wit.service.BinderService.class).create().startCommand(0, 1);
            callFromBob("1001");
            await(() -> bus.events.contains("video_call"));
            service.destroy();
        } finally {
            EventBus.getDefault().unregister(bus);
        }
    }

    @Test
    public void testScreensButtonsWorkAgainstServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // TestActivity: the portal page, and the page's login posting the form and keeping the cookies
        TestActivity login = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals(baseUrl + TestActivity.HTML_INDEX,
                ((com.cydavio.wit.view.x5webview.X5WebView) login.findViewById(R.id.webview)).getUrl());
        login.userLogin("alice", "alice123");
        String cookie = CookieManager.getInstance().getCookie(baseUrl);
        // The account that the portal login of alice signs into must be 1001, as the session
        // cookie shows.
        assertTrue(cookie, cookie != null && cookie.contains("yuseraccount=1001"));

        // TestBinderServiceActivity: start, bind and unbind the test BinderService, which posts what it receives
        System.setProperty("wit.test.ws.url", wsUrl + session("1003"));
        TestBinderServiceActivity screen = Robolectric.buildActivity(TestBinderServiceActivity.class).setup().get();
        // Pressing unbind before any bind must not crash the screen even when the platform throws
        // for an unknown connection.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true); // as the platform does for a connection never bound
        screen.findViewById(R.id.btn2).performClick();
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(false);
        screen.findViewById(R.id.btn1).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BinderService.class.getName(), started.getComponent().getClassName());
        ServiceController<BinderService> binder = Robolectric.buildService(BinderService.class, started).create();
        // Registers the real binder with the shadow application, so that the bind button's
        // connection gets onServiceConnected.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BinderService.class), binder.get().onBind(started));
        screen.findViewById(R.id.btn3).performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one connection is bound, and the later unbind releases exactly that one.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        screen.findViewById(R.id.btn2).performClick();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        Bus bus = new Bus();
        EventBus.getDefault().register(bus);
        try {
            // The service is started only after the bind checks, so its socket opens as 1003 via
            // the property set above.
            binder.startCommand(0, 1);
            callFromBob("1003");
            await(() -> bus.events.contains("video_call"));
            binder.destroy();
            // Cleared so that the next await can only pass on an event from the WebSocketService.
            bus.events.clear();

            // TestWebSocketActivity: listens on the bus and starts the WebSocketService, which posts what it receives
            System.setProperty("wit.test.ws.url", wsUrl + session("1004"));
            // Drops the BinderService start intent, so that the next started service read is the
            // one this screen launches.
            shadowOf(app).clearStartedServices();
            TestWebSocketActivity ws = Robolectric.buildActivity(TestWebSocketActivity.class).setup().get();
            assertTrue(EventBus.getDefault().isRegistered(ws));
            Intent wsStart = shadowOf(app).getNextStartedService();
            assertEquals(WebSocketService.class.getName(), wsStart.getComponent().getClassName());
            // Built from the intent the screen started, and so connects as 1004.
            ServiceController<WebSocketService> wsService = Robolectric.buildService(WebSocketService.class, wsStart).create().startCommand(0, 1);
            callFromBob("1004");
            await(() -> bus.events.contains("video_call"));
            wsService.destroy();
        } finally {
            EventBus.getDefault().unregister(bus);
        }
    }
}
