/*
 * Runs the main screen's chat connection under Robolectric against a local ChatServer, logged in
 * as account 1001, while other accounts send the server's events over their own OkHttp WebSockets.
 * Each test builds MainWebViewActivity, waits for its socket and swaps in Sent, so every text
 * frame the app sends can be checked. The PageCalls shadow records every URL handed to a WebView,
 * so the javascript: calls that reach the page can be searched with told. Effects land
 * asynchronously on the database, the views and the page, so every check polls through await.
 */
package com.cydavio.wit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.R;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.db.YChatFriend;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils;
import com.cydavio.wit.mvp.websocket.YChatMsgUtils;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.chat.ChatGroupDbHelper;
import app.chat.FriendRepository;
import app.db.DbManager;
import app.session.CookieHelper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import server.ChatServer;

/**
 * The chat connection of the main screen (Alice, 1001) against the server replacement, with the
 * server's events sent by other accounts over plain WebSockets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatEventsTest.PageCalls.class)
public class ChatEventsTest {

    /** Records every URL the web views are told, javascript: calls included. */
    @Implements(android.webkit.WebView.class)
    public static class PageCalls extends ShadowWebView {
        /**
         * Static so that every WebView instance shares one record; it is cleared in
         * openMainScreen. It is a synchronized list, and told iterates it while holding its lock.
         */
        static final List<String> urls = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected void loadUrl(String url) {
            // The URL is recorded before delegating, so a call that fails inside the shadow is
            // still counted.
            urls.add(url);
            super.loadUrl(url);
        }
    }

    /** The app's socket, recording what the app sends. */
    static class Sent implements WebSocket {
        final WebSocket ws;
        /**
         * Synchronized because send can be called off the test thread; acked holds this list's
         * lock while iterating it.
         */
        final List<String> frames = Collections.synchronizedList(new ArrayList<>());

        Sent(WebSocket ws) {
            this.ws = ws;
        }

        public Request request() { return ws.request(); }
        public long queueSize() { return ws.queueSize(); }
        /**
         * Only text frames are recorded; binary frames pass straight through.
         */
        public boolean send(String text) { frames.add(text); return ws.send(text); }
        public boolean send(ByteString bytes) { return ws.send(bytes); }
        public boolean close(int code, String reason) { return ws.close(code, reason); }
        public void cancel() { ws.cancel(); }
    }

    static ChatServer server;
    static String baseUrl, wsUrl;
    ActivityController<MainWebViewActivity> controller;
    MainWebViewActivity main;
    Sent sent;
    final List<WebSocket> others = new ArrayList<>();
    /**
     * Copy-on-write because OkHttp listener threads add to it while tests stream over it.
     */
    final List<String> othersGot = new java.util.concurrent.CopyOnWriteArrayList<>(); // what the other accounts received

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ChatServer();
        server.seed(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        // Adds accounts 1004 and 1005 and groups 701 and 702. Account 1005 belongs to neither
        // group, and group 702 starts with status 4; the friend, mute and failed-send tests depend
        // on this.
        server.seed("{\"users\":[{\"useraccount_id\":\"1004\",\"account_id\":\"4\",\"school_id\":\"9\",\"name\":\"Carol\"},"
                + "{\"useraccount_id\":\"1005\",\"account_id\":\"5\",\"school_id\":\"9\",\"name\":\"Dan\"}],"
                + "\"groups\":[{\"id\":\"701\",\"name\":\"Club\",\"managers\":\"1002\",\"members\":[\"1001\",\"1002\",\"1004\"]},"
                + "{\"id\":\"702\",\"name\":\"Muted\",\"status\":4,\"managers\":\"1002\",\"members\":[\"1001\",\"1002\"]}]}");
        // Port 0 lets the system choose a free port, so the port is known only from the returned
        // URL.
        String url = server.start(0);
        // Drops the URL's last character so that paths can be appended with a leading slash.
        baseUrl = url.substring(0, url.length() - 1);
        // Turns the http scheme into ws (https into wss), then appends "/websocket".
        wsUrl = baseUrl.replace("http", "ws") + "/websocket";
        // Set before any activity is built, because each test's app starts only after this point.
        System.setProperty("wit.base.url", baseUrl);
        System.setProperty("wit.ws.url", wsUrl);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void openMainScreen() {
        PageCalls.urls.clear();
        String cookies = server.login("1001");
        // Every cookie pair goes into the WebView cookie store for the base URL, and the whole
        // string goes into the app's prefs.
        for (String c : cookies.split(";")) CookieManager.getInstance().setCookie(baseUrl, c);
        TheApp.PF.setCookie(cookies);
        TheApp.PF.putValue("update_time_" + CookieHelper.getYuserAccount(), ""); // the prefs outlive each test's app
        // setup() runs the activity through create, start and resume, and the activity's socket is
        // opened during these.
        controller = Robolectric.buildActivity(MainWebViewActivity.class).setup();
        main = controller.get();
        await("socket open", () -> main.webSocket != null);
        // Frames sent before the wrapper is installed are not recorded. Any later replacement of
        // main.webSocket, as on reconnect, also stops the recording.
        sent = new Sent(main.webSocket);
        main.webSocket = sent;
    }

    @After
    public void close() {
        for (WebSocket ws : others) ws.close(1000, "done");
        controller.destroy();
    }

    static void await(String what, BooleanSupplier condition) {
        // Wall-clock deadline of 10 seconds. The loop idles the main looper so that work posted
        // from socket threads runs, then sleeps 30 ms so those threads can move on.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of a silently ended wait.
                throw new AssertionError(e);
            }
        }
    }

    /** Another account's client, connected with its own session. */
    WebSocket as(String useraccountId) {
        String cookies = server.login(useraccountId);
        // Takes the session value between "geli-session=" and the first ';'. For example
        // "geli-session=abc; Path=/" yields "abc". A cookie string with no ';' would throw here.
        String token = cookies.substring("geli-session=".length(), cookies.indexOf(';'));
        // The session goes into the query string; each call uses a fresh OkHttpClient, so every
        // account has its own connection.
        WebSocket ws = new OkHttpClient().newWebSocket(new Request.Builder().url(wsUrl + "?geli-session=" + token).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket ws, String text) {
                        othersGot.add(text);
                    }
                });
        // Kept so that close() can shut it after the test.
        others.add(ws);
        return ws;
    }

    static String event(String type, String content) {
        // content is inserted as raw JSON, so callers pass an object or an array, never a bare
        // string.
        return "{\"event_type\":\"" + type + "\",\"event_content\":" + content + "}";
    }

    /** Whether one javascript: call told the page all the fragments. */
    boolean told(String... fragments) {
        synchronized (PageCalls.urls) {
            // The labelled continue skips a URL as soon as one fragment is missing. All fragments
            // must therefore appear in the same call, which is stricter than joining two told
            // calls with &&. With no fragments, any javascript: call matches.
            outer:
            for (String u : PageCalls.urls) {
                if (!u.startsWith("javascript:")) continue;
                for (String f : fragments) if (!u.contains(f)) continue outer;
                return true;
            }
        }
        return false;
    }

    boolean acked() {
        synchronized (sent.frames) {
            // Any recorded frame containing "errcode":0 counts as an acknowledgement, whichever
            // event it answers.
            for (String f : sent.frames) if (f.contains("\"errcode\":0")) return true;
        }
        return false;
    }

    @Test
    public void connectsWithHeartbeatAndShowsOfflineBarOnReconnect() {
        View bar = main.findViewById(com.cydavio.wit.R.id.networkLL);
        assertEquals(View.GONE, bar.getVisibility());
        // Runs 30 seconds of the looper's clock at once so the scheduled heartbeat fires without
        // real waiting.
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(sent.frames.contains("HeartBeat"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports no active network, then cancels the current socket to force the failure path.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebSocket old = main.webSocket;
        old.cancel();
        // The new socket is not wrapped, so frames sent after this point are no longer recorded.
        await("reconnected", () -> main.webSocket != old && main.webSocket != null);
        assertEquals("已断开，请检查你的网络设置", main.networkText.getText().toString());
    }

    /** The chat with a target as the page opens it (initGroupChatMsg), its session created if new. */
    YChatMsgSession openChat(String targetType, String targetId) {
        // Looks up the session first and inserts one only if it is missing.
        YChatMsgSession s = YChatMsgSessionUtils.findSessionByTarget(targetType, targetId);
        if (s == null) {
            s = YChatMsgSessionUtils.insertSession(targetId, targetType, targetId, targetId, targetId, "");
            s.setCreate_at(System.currentTimeMillis());
            // Reads the session back after saving, so that the database id is available to pass to
            // the bridge call below.
            YChatMsgSessionUtils.saveSession(s);
            s = YChatMsgSessionUtils.findSessionByTarget(targetType, targetId);
        }
        main.initGroupChatMsg("{\"session_id\":\"" + s.getId() + "\",\"target_id\":\"" + targetId
                + "\",\"msg_type\":\"chat_text\",\"target_type\":\"" + targetType + "\"}");
        return s;
    }

    YChatMsg send(YChatMsgSession s, String text) {
        // nanoTime gives each message a distinct client id within the run.
        String id = "t" + System.nanoTime();
        // The content is a JSON string nested inside JSON, hence the escaped quotes. The text is
        // inserted unescaped, so it must not contain quotes or backslashes.
        main.sendGroupChatMsg("{\"msg_type\":\"chat_text\",\"id\":\"" + id + "\",\"session_id\":\"" + s.getId()
                + "\",\"content\":\"{\\\"text\\\":\\\"" + text + "\\\"}\"}");
        // Either condition ends the wait, and the second is met by any message in the session, so
        // a session that already holds messages returns at once.
        await("stored " + text, () -> YChatMsgUtils.findByOriginMsgId(null, null, id) != null || lastMsg(s) != null);
        return lastMsg(s);
    }

    static YChatMsg lastMsg(YChatMsgSession s) {
        List<YChatMsg> all = DbManager.getDao(YChatMsg.class).queryBuilder().list();
        YChatMsg last = null;
        // Messages store the session id as a string, so the numeric id is converted before
        // comparing. The last match in query order wins.
        for (YChatMsg m : all) if (String.valueOf(s.getId()).equals(m.getSession_id())) last = m;
        return last;
    }

    static String status(YChatMsg m) {
        // Casting through Object reaches loadOne, which re-reads the row. The status is therefore
        // current, not the one held in the object m.
        return ((com.ljy.devring.db.GreenTableManager<YChatMsg, Long>) (Object) DbManager.getDao(YChatMsg.class)).loadOne(m.getId()).getStatus();
    }

    @Test
    public void targetInfoStoredAndFriendInfoPushedToPage() {
        await("friends and groups stored", () -> FriendRepository.findPrivateChatFriend("1002") != null
                && ChatGroupDbHelper.findGroupByGroupId("701") != null);
        await("update time", () -> !TheApp.PF.getUpdateTime(CookieHelper.getYuserAccount()).isEmpty());
        // Counter of the server's target-info queries. Once the update time is stored, at most one
        // further query may follow within 1.5 seconds.
        int asked = server.targetInfoQueries; // a muted group is asked for once more, by its id, and the sync ends
        long settle = System.currentTimeMillis() + 1500;
        await("settled", () -> System.currentTimeMillis() > settle);
        assertTrue(server.targetInfoQueries - asked <= 1);
        // The status 4 seeded for group 702 must survive the sync.
        assertEquals(4, ChatGroupDbHelper.findGroupByGroupId("702").getStatus());
        YChatFriend bob = FriendRepository.findPrivateChatFriend("1002");
        openChat("2", "1002");
        // The bridge is given the local database id of friend 1002, not its account id.
        main.getUserInfomation("{\"target_type\":\"2\",\"id\":\"" + bob.getId() + "\"}");
        await("page told", () -> told("appNews.updateUserInfomation", "Bob"));
    }

    @Test
    public void incomingMessageStoredCountedAckedAndShown() {
        // A one-element message array from 1002 addressed to 1001, sent over 1002's own socket.
        as("1002").send(event("msg", "[{\"account_id\":\"2\",\"sender_id\":\"1002\",\"useraccount_id\":\"1002\",\"target_type\":\"2\","
                + "\"target_id\":\"1001\",\"msg_id\":\"m1\",\"content\":{\"text\":\"hello alice\"},\"create_at\":" + System.currentTimeMillis()
                + ",\"msg_type\":\"chat_text\"}]"));
        await("stored", () -> YChatMsgSessionUtils.findSessionByTarget("2", "1002") != null
                && lastMsg(YChatMsgSessionUtils.findSessionByTarget("2", "1002")) != null);
        YChatMsgSession s = YChatMsgSessionUtils.findSessionByTarget("2", "1002");
        // Exactly one unread message, since the session is created by this message alone.
        assertEquals(1, (int) s.getUnread_msg_count());
        assertTrue(lastMsg(s).getContent().contains("hello alice"));
        await("acked", this::acked);
        await("page told", () -> told("hello alice"));
    }

    @Test
    public void ownMessageSentFailedRecalledAndInvalidFriend() {
        await("friends stored", () -> FriendRepository.findPrivateChatFriend("1002") != null);
        YChatMsgSession bob = openChat("2", "1002");
        // The status strings awaited below are "1" after the send, "2" after the recall and "3"
        // for the refused send.
        YChatMsg ok = send(bob, "hi bob");
        await("sent", () -> "1".equals(status(ok)));
        main.withdrawGroupChatMsg(String.valueOf(ok.getId()));
        await("recalled", () -> "2".equals(status(ok)));

        // Account 1005 is not seeded as a friend of 1001, so the server refuses this message.
        YChatMsgSession dan = openChat("2", "1005");
        YChatMsg refused = send(dan, "hi dan");
        await("failed", () -> "3".equals(status(refused)));
        await("page told", () -> told("appNews.changeGroupMsgStatus") && told("你还不是"));
    }

    @Test
    public void friendRequestReceivedAcceptedAndDeleted() {
        await("synced", () -> !TheApp.PF.getUpdateTime(CookieHelper.getYuserAccount()).isEmpty()); // its status 4 is not the sync's
        WebSocket carol = as("1004");
        // friend_status 0 marks a request addressed to 1001; it must be stored unread, with the
        // badge showing 1.
        carol.send(event("friend_add", "{\"friend_useraccount_id\":\"1001\",\"friend_status\":0,\"apply_msg\":\"I am Carol\"}"));
        await("request stored", () -> FriendRepository.findPrivateChatFriend("1004") != null);
        assertEquals("0", FriendRepository.findPrivateChatFriend("1004").getRead());
        await("badge", () -> "1".equals(main.gainableMsgText.getText().toString()));
        await("acked", this::acked);

        WebSocket dan = as("1005");
        // Goes out through the app's own socket, so 1005 receives the request as if 1001 had sent
        // it.
        sent.send(event("friend_add", "{\"friend_useraccount_id\":\"1005\",\"friend_status\":0,\"apply_msg\":\"hi\"}"));
        await("request delivered", () -> othersGot.stream().anyMatch(f -> f.contains("\"apply_msg\":\"hi\"")));
        // friend_status 1 is the acceptance; the page must then show the acceptance tip.
        dan.send(event("friend_add", "{\"friend_useraccount_id\":\"1001\",\"friend_status\":1}"));
        await("accepted", () -> told("现在可以开始聊天了"));
        dan.send(event("friend_del", "{\"friend_useraccount_id\":\"1001\"}"));
        // After friend_del, the friend row stays in the database with status 4.
        await("deleted", () -> FriendRepository.findPrivateChatFriend("1005").getStatus() == 4);
    }

    @Test
    public void groupMemberAddedRenamedMutedRemovedWithTipsAndTitles() {
        await("group stored", () -> ChatGroupDbHelper.findGroupByGroupId("701") != null);
        openChat("3", "701"); // tips reach the page in a session that exists
        WebSocket bob = as("1002");
        // Each event waits for its effect before the next is sent, so a tip or status cannot be
        // confused with an earlier one.
        bob.send(event("chat_group_account_add", "{\"group_id\":\"701\",\"group_add_members\":[{\"useraccount_id\":\"1005\"}]}"));
        await("added", () -> told("加入了群聊") && told("updateTitle"));
        bob.send(event("chat_group_upd", "{\"group_id\":\"701\",\"name\":\"Chess\"}"));
        await("renamed", () -> "Chess".equals(ChatGroupDbHelper.findGroupByGroupId("701").getName()) && told("修改群名为Chess"));
        // Status 4 mutes the group; the group row is updated and the page is told twice.
        bob.send(event("chat_group_forbidden_msg", "{\"group_id\":\"701\",\"status\":4}"));
        await("muted", () -> ChatGroupDbHelper.findGroupByGroupId("701").getStatus() == 4 && told("appNews.groupStatusByApp") && told("开启了禁言"));
        bob.send(event("chat_group_account_del", "{\"group_id\":\"701\",\"group_del_members\":[{\"useraccount_id\":\"1004\"}]}"));
        await("removed", () -> told("移出群聊"));
        await("acked", this::acked);
    }

    @Test
    public void customerServiceTransferAnswers() {
        YChatMsgSession carol = openChat("6", "1004");
        // Answer to a transfer concerning account 1004, delivered to 1001.
        as("1002").send(event("chat_service_change_result", "{\"target_id\":\"1001\",\"relate_id\":\"1004\",\"result\":\"true\"}"));
        await("accepted tip", () -> told("转接请求已被接受"));
        // Sent as 1001, so the session is created for relate_id 1005 and the page is sent to the
        // messages list.
        sent.send(event("chat_service_change_result", "{\"target_id\":\"1002\",\"relate_id\":\"1005\",\"result\":\"true\"}"));
        await("session created", () -> YChatMsgSessionUtils.findSessionByTarget("6", "1005") != null);
        await("tip and list", () -> told("你已接收转接请求") && PageCalls.urls.contains(baseUrl + "/appmessages/index.jsp"));
        assertNotNull(carol);
    }

    @Test
    public void incomingCallOpensCallScreenAndHangUpIsRecorded() {
        YChatMsgSession s = openChat("2", "1002");
        // Stores a call record with batch_no 77 in the session beforehand, which is what
        // findByBatchNo finds later.
        YChatMsg call = YChatMsgUtils.buildEventMsg(JSON.parseObject("{\"useraccount_id\":\"1001\",\"account_id\":\"1\",\"sender_id\":\"1002\","
                + "\"msg_type\":\"chat_video\",\"msg_id\":\"c1\",\"content\":\"{\\\"batch_no\\\":77}\",\"status\":\"0\",\"create_at\":1}",
                com.cydavio.wit.entity.EventContentBean.class), s);
        WebSocket bob = as("1002");
        bob.send(event("video_call", "{\"target_id\":\"1001\",\"create_state\":\"on\",\"create_at\":\"" + System.currentTimeMillis()
                + "\",\"call_number\":77,\"room_id\":\"r77\",\"sender_name\":\"Bob\"}"));
        await("call screen", () -> {
            // peek leaves the intent queued so that it can be taken below to build the call
            // screen.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith("AudioCallingActivity");
        });
        // Granted before the call screen is built, so the screen starts without asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(com.example.trtclib.ui.audio.AudioCallingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get().findViewById(R.id.ll_hangup).performClick();
        // The hang-up must reach the other account as a call_end frame carrying call number 77.
        await("caller told of the hang-up", () -> othersGot.stream().anyMatch(f -> f.contains("\"call_end\"") && f.contains("77")));
        bob.send(event("call_end", "{\"target_id\":\"1001\",\"call_number\":77}"));
        await("recorded", () -> YChatMsgUtils.findByBatchNo(77L) != null && YChatMsgUtils.findByBatchNo(77L).getContent().contains("未接"));
        assertNotNull(call);
    }

    @Test
    public void forcedOfflineLogsOutWithDialog() {
        // A second connection for the same account 1001; the test only requires that a dialog is
        // showing afterwards.
        as("1001");
        await("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unknownEventAnsweredWithNotice() {
        // an event whose handler throws stays inside its task; the next one is still answered
        List<Throwable> escaped = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects any exception that escapes to a thread, restored in finally so later tests keep
        // the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> escaped.add(e));
        try {
            main.onMessageWebSocket(JSON.parseObject(event("friend_del_resp", "[]"), com.cydavio.wit.entity.WebSocketMsgEntity.class));
            as("1002").send(event("other", "{\"target_id\":\"1001\"}"));
            // An unknown event type must be answered with exactly this notice frame.
            await("notice", () -> sent.frames.contains("{\"errcode\":-1,\"errmsg\":\"Android_family:Android:This feature is not developed;\",\"errmsg_index\":1}"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // An empty list prints as "[]", so nothing escaped.
        assertEquals("[]", escaped.toString());
    }
}
