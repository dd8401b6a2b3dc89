/*
 * Calls the JavaScript bridge methods of MainWebViewActivity directly, against a ChatServer
 * started once for the class. Alice is signed in through cookies, and a raw OkHttp WebSocket
 * stands in for Bob's phone. Before each test the server is re-seeded and the activity rebuilt,
 * and the test waits until its socket is open and friends and groups are synced. The tests then
 * check the local greenDAO tables, the JSON strings the bridges return, the events Bob's socket
 * receives and the javascript: URLs the PageCalls shadow logs. The polling helpers idle the
 * Robolectric main looper between checks because the app posts much of its work there.
 */
package com.cydavio.wit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydavio.wit.db.greendao.YChatMsgDao;
import com.cydavio.wit.db.greendao.YChatMsgSessionDao;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.chat.ChatGroupDbHelper;
import app.chat.FriendRepository;
import app.db.DbManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import server.ChatServer;

/**
 * The chat bridges as the page calls them on the main screen (MainWebViewActivity, the end of the
 * chain), signed in as Alice against the server replacement; Bob is a second phone on a plain socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatBridgesTest.PageCalls.class)
public class ChatBridgesTest {

    /** What the system file picker hands over: the name from the path, the size from ?size=, a few bytes to read. */
    public static class Picked extends android.content.ContentProvider {
        static final String AUTH = "com.cydavio.wit.test.picked";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(
                    new String[]{android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE});
            c.addRow(new Object[]{uri.getLastPathSegment(), Long.parseLong(uri.getQueryParameter("size"))});
            return c;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            try {
                // Every open writes a fresh temp file with the same eight bytes, whatever the URI.
                // The size that query reports therefore never depends on what can actually be
                // read.
                java.io.File f = java.io.File.createTempFile("picked", ".bin");
                Files.write(f.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
                return android.os.ParcelFileDescriptor.open(f, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (java.io.IOException e) {
                // An IOException from creating or writing the file is rethrown as
                // FileNotFoundException, the only checked exception openFile may declare.
                throw new java.io.FileNotFoundException(e.getMessage());
            }
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Records every URL the web views are told, javascript: calls included. */
    @Implements(android.webkit.WebView.class)
    public static class PageCalls extends ShadowWebView {
        /**
         * Static, so every WebView shadow in the process appends to one log that the tests read. A
         * synchronized list requires its lock to be held while iterating, and told() takes that
         * lock.
         */
        static final List<String> urls = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

        @Implementation
        protected void loadUrl(String url) {
            // Logs first and then delegates to ShadowWebView, so the view keeps its usual shadow
            // bookkeeping for loads made while this shadow is installed.
            urls.add(url);
            super.loadUrl(url);
        }
    }

    static ChatServer server;
    static String baseUrl;
    /**
     * Rebuilt for each test in signIn, replaced once more in classCircleArticleToSeveralGroups,
     * and destroyed in close.
     */
    ActivityController<MainWebViewActivity> controller;
    MainWebViewActivity main;
    WebSocket bob;
    /**
     * OkHttp's listener thread fills this queue, and bobGets and the upload loop drain it. A
     * blocking queue lets the test thread wait with a timeout instead of spinning.
     */
    final BlockingQueue<String> bobGot = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ChatServer();
        // Port 0, then the same trimming and property setup as in AppStartTest, all before any
        // activity exists.
        String url = server.start(0);
        baseUrl = url.substring(0, url.length() - 1);
        System.setProperty("wit.base.url", baseUrl);
        System.setProperty("wit.ws.url", baseUrl.replace("http", "ws") + "/websocket");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Polls cond every 20 ms for up to 10 s, idling the main looper before each sleep so that
     * posted work can make the condition true. Running out of time fails with a message naming
     * what was awaited.
     */
    static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so the test fails instead of continuing
                // early.
                throw new AssertionError(e);
            }
        }
        // One last idle runs whatever the satisfying step posted, so the caller also sees its
        // follow-up effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Alice signed in on the main screen, her socket open and her friends and groups synced; Bob on a socket. */
    @Before
    public void signIn() throws Exception {
        server.seed(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)); // the seeded relations again
        // Emptying the log keeps told() from matching calls made during an earlier test.
        PageCalls.urls.clear();
        // server.login answers a ';'-separated cookie string. Each piece is set on its own for
        // baseUrl, the way the web view's cookie store takes them.
        String cookies = server.login("1001");
        for (String c : cookies.split(";")) CookieManager.getInstance().setCookie(baseUrl, c);
        com.cydavio.wit.TheApp.PF.setCookie(cookies); // as the sign-in stores them
        // the stored prefs outlive each test's fresh database: start as on a first launch
        com.cydavio.wit.TheApp.PF.putValue("update_time_" + app.session.CookieHelper.getYuserAccount(), "");
        controller = Robolectric.buildActivity(MainWebViewActivity.class, new Intent()).setup();
        main = controller.get();
        // The socket opens and the sync runs asynchronously after setup, so no bridge is called
        // until group 501 and friend 1002 exist locally.
        waitFor("chat socket", () -> main.webSocket != null);
        waitFor("groups synced", () -> ChatGroupDbHelper.findGroupByGroupId("501") != null
                && FriendRepository.findPrivateChatFriend("1002") != null);
        // Bob's token is the value of his first cookie. For "t=abc;path=/" the splits give "abc",
        // which is appended to the socket path. A value that itself contains '=' would be cut at
        // that character.
        String token = server.login("1002").split(";")[0].split("=")[1];
        bob = new OkHttpClient().newWebSocket(new Request.Builder().url(baseUrl.replace("http", "ws") + "/websocket/" + token).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket ws, String text) {
                        bobGot.add(text);
                    }
                });
        Thread.sleep(300); // Bob online: what the server kept for him from earlier tests is dropped
        // Emptying the queue after the pause drops whatever arrived on connect, so bobGets only
        // sees events caused by the current test.
        bobGot.clear();
    }

    @After
    public void close() {
        // bob is still null if signIn failed before opening it. 1000 is the normal-closure code of
        // the WebSocket protocol.
        if (bob != null) bob.close(1000, "done");
        controller.destroy();
    }

    /** The next event of a type that reaches Bob's phone. */
    JSONObject bobGets(String type) throws InterruptedException {
        // Waits up to 10 s. Events of other types are read and thrown away on the way, so waiting
        // for "friend_add" consumes an earlier "msg", and a later bobGets("msg") cannot see it.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle(); // answers the app handles on the main thread
            String s = bobGot.poll(50, TimeUnit.MILLISECONDS);
            if (s != null && type.equals(JSON.parseObject(s).getString("event_type"))) return JSON.parseObject(s);
        }
        throw new AssertionError("Bob got no " + type);
    }

    /** Bob's phone sends a message to Alice (target "1001", type 2) or to a group. */
    void bobSends(String targetType, String target, String msgType, String msgId, String content) {
        // Builds {"event_type":"msg","event_content":[{...}]} with Bob's fixed ids, account "2"
        // and user account "1002". content goes out exactly as given, and every caller passes JSON
        // text.
        bob.send(new JSONObject().fluentPut("event_type", "msg").fluentPut("event_content", new JSONArray().fluentAdd(new JSONObject()
                .fluentPut("target_type", targetType).fluentPut("target_id", target).fluentPut("msg_type", msgType).fluentPut("msg_id", msgId)
                .fluentPut("account_id", "2").fluentPut("useraccount_id", "1002").fluentPut("content", content))).toJSONString());
    }

    /**
     * Returns the first session matching target type and id, or null. Several tests instead check
     * getCreate_at() for null, because leaving the chat list keeps the row and only clears that
     * field.
     */
    static YChatMsgSession sessionOf(String type, String target) {
        List<YChatMsgSession> l = DbManager.getDao(YChatMsgSession.class).queryBuilder()
                .where(YChatMsgSessionDao.Properties.Target_type.eq(type), YChatMsgSessionDao.Properties.Target_id.eq(target)).list();
        return l.isEmpty() ? null : l.get(0);
    }

    static List<YChatMsg> msgsOf(Long session) {
        // Session_id is compared as text, so the numeric id is converted first. A null id becomes
        // the string "null".
        return DbManager.getDao(YChatMsg.class).queryBuilder().where(YChatMsgDao.Properties.Session_id.eq(String.valueOf(session))).list();
    }

    /** Whether the page was told (a javascript: URL or a page load) something containing all the fragments. */
    static boolean told(String... fragments) {
        // Idles first so that javascript: calls posted to the main thread reach loadUrl before the
        // log is searched. All fragments must occur in one URL, so told("updateTitle(",
        // "total\\\":2,") needs both in a single call.
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (PageCalls.urls) {
            for (String u : PageCalls.urls) if (java.util.Arrays.stream(fragments).allMatch(u::contains)) return true;
        }
        return false;
    }

    /** Whether a shown text view in the tree reads the text. */
    static boolean shows(android.view.View v, String text) {
        // A depth-first search that stops at any view that is not VISIBLE, so text under a hidden
        // parent is never found. Only TextViews count, and only when their text matches exactly.
        if (v.getVisibility() != android.view.View.VISIBLE) return false;
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return true;
        if (!(v instanceof android.view.ViewGroup)) return false;
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static String text(String id, String session, String text) {
        // The content field holds {"text":...} serialized into a string, not a nested object, as
        // the page sends it. For example, text("m1", "7", "hi") carries content
        // "{\"text\":\"hi\"}".
        return new JSONObject().fluentPut("id", id).fluentPut("msg_type", "chat_text").fluentPut("session_id", session)
                .fluentPut("content", new JSONObject().fluentPut("text", text).toJSONString()).toJSONString();
    }

    @Test
    public void conversationListAndMessaging() throws Exception {
        // Alice opens the private chat with Bob from the address book, then the page initialises it
        main.startPersonalChat("{\"target_type\":\"2\",\"target_id\":\"1002\"}");
        // The session exists as soon as startPersonalChat returns. The page load that carries its
        // session_id arrives only through the main looper, hence the wait below.
        YChatMsgSession s = sessionOf("2", "1002");
        assertNotNull(s);
        String sid = String.valueOf(s.getId());
        waitFor("chat page", () -> told("session_id=" + sid));
        main.initGroupChatMsg("{\"session_id\":\"" + sid + "\",\"target_id\":\"1002\",\"msg_type\":\"chat_text\",\"target_type\":\"2\"}");
        // A text reaches Bob and the server's chat_resp marks it sent
        String sent = main.sendGroupChatMsg(text("m1", sid, "hello bob"));
        // The bridge answers with a string containing a 200 code and the message itself. The
        // stored status flips to "1" only once the server's reply has been handled on the main
        // thread, which waitFor's idling allows.
        assertTrue(sent, sent.contains("200") && sent.contains("hello bob"));
        JSONObject got = bobGets("msg").getJSONArray("event_content").getJSONObject(0);
        assertTrue(got.getString("content").contains("hello bob"));
        waitFor("sent", () -> "1".equals(msgsOf(s.getId()).get(0).getStatus()));
        // an empty one is refused with the toast
        assertEquals("", main.sendGroupChatMsg("{\"id\":\"m2\",\"msg_type\":\"chat_text\",\"session_id\":\"" + sid + "\"}"));
        // The refusal toast is posted, so the looper must run before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发送消息异常", ShadowToast.getTextOfLatestToast());

        // Bob answers twice: the list shows the conversation with 2 unread
        for (int i = 0; i < 2; i++) bobSends("2", "1001", "chat_text", "b" + i, "{\"text\":\"hi alice " + i + "\"}");
        // Three messages means Alice's m1 plus Bob's two answers; the refused m2 left nothing in
        // the table.
        waitFor("Bob's answers stored", () -> msgsOf(s.getId()).size() == 3);
        JSONArray list = JSON.parseArray(main.initChat());
        JSONObject row = null;
        // Ids are compared as strings, and the last matching row wins.
        for (int i = 0; i < list.size(); i++) if (sid.equals(list.getJSONObject(i).getString("id"))) row = list.getJSONObject(i);
        assertNotNull(list.toJSONString(), row);
        // Only Bob's two answers count as unread; Alice's own message does not.
        assertEquals(2, main.updateCount());
        JSONArray latest = JSON.parseArray(main.initChatMsg(sid));
        assertEquals(3, latest.size());
        // The page goes on below a message it shows (in its order; Bob's two may share a millisecond)
        JSONArray older = JSON.parseArray(main.ajaxMoreChatMsg("{\"session_id\":\"" + sid + "\",\"last_id\":\"" + latest.getJSONObject(1).getString("id") + "\"}"));
        // latest holds three rows in the page's order. Asking for what follows its second row must
        // return exactly its third. The test therefore expects paging relative to last_id's
        // position, not to timestamps that can be equal.
        assertEquals(1, older.size());
        assertEquals(latest.getJSONObject(2).getString("id"), older.getJSONObject(0).getString("id"));
        // Setting this session's unread count to 0 brings the total to 0, because it is the only
        // conversation with unread messages here.
        main.updateNoReadCount("{\"id\":\"" + sid + "\",\"count\":0}");
        assertEquals(0, main.updateCount());
        main.updateIsTop("{\"id\":\"" + sid + "\",\"is_top\":1}");
        // updateIsDisturb answers the string "true". Both flags are then read back from the stored
        // row, not from the bridge answers.
        assertEquals("true", main.updateIsDisturb("{\"id\":\"" + sid + "\",\"msg_setting\":1}"));
        YChatMsgSession after = sessionOf("2", "1002");
        assertEquals(1, (int) after.getIs_top());
        assertEquals(1, (int) after.getMsg_setting());
        // Deleting one of the three messages leaves two. deleteChat then clears the rest and takes
        // the conversation off initChat's list.
        main.deleteChatMsg(latest.getJSONObject(0).getString("id"));
        assertEquals(2, msgsOf(s.getId()).size());
        main.deleteChat(sid);
        assertTrue(msgsOf(s.getId()).isEmpty());
        // Looks for the session id as a JSON number followed by a comma, the form its row would
        // take in the list.
        assertFalse(main.initChat().contains("\"id\":" + sid + ","));
    }

    @Test
    public void relayLists() {
        // Bob posts four relay messages, with ids 71 to 74, to group 501. Each content holds a
        // jielongId and a title.
        for (int i = 71; i <= 74; i++) bobSends("3", "501", "chat_jielong", "j" + i, "{\"jielongId\":\"" + i + "\",\"title\":\"Trip " + i + "\"}");
        String query = "{\"target_id\":\"501\",\"target_type\":\"3\"}";
        // The lists arrive asynchronously over Bob's socket, so the bridge is polled until all
        // four are stored.
        waitFor("relay lists received", () -> JSON.parseArray(main.getAllJieLong(query)).size() == 4);
        main.updateJielongRead("{\"jielong_id\":\"71\",\"jielong_status\":1}"); // read
        main.updateInvalidJielong("[\"72\"]"); // expired
        main.deleteJielong("{\"jielong_id\":\"73\"}"); // deleted
        // Of 71 to 74, the read, expired and deleted lists are left out, leaving only 74.
        // ignoreAllJielong then hides the rest of group 501's lists.
        assertEquals("[74]", ids(main.getAllJieLong(query)));
        main.ignoreAllJielong("501"); // ignored
        assertEquals("[]", ids(main.getAllJieLong(query)));
    }

    static String ids(String relayLists) {
        // Reduces a relay-list array to its jielong_id values as integers. Rows holding "74" and
        // 75 give "[74,75]", and a row without the field gives 0.
        JSONArray a = JSON.parseArray(relayLists), ids = new JSONArray();
        for (int i = 0; i < a.size(); i++) ids.add(a.getJSONObject(i).getIntValue("jielong_id"));
        return ids.toJSONString();
    }

    @Test
    public void friends() throws Exception {
        // Called with an empty argument, the friend list includes the seeded friend 1002.
        assertTrue(main.initFriendData("").contains("\"1002\""));
        main.startPersonalChat("{\"target_type\":\"2\",\"target_id\":\"1002\"}");
        String sid = String.valueOf(sessionOf("2", "1002").getId());
        // The detail links the private session to the friend record, so both ids are checked.
        JSONObject detail = JSON.parseObject(main.getPersonalChatDetail("{\"target_type\":\"2\",\"target_id\":\"1002\"}"));
        assertEquals(sid, detail.getString("session_id"));
        assertEquals("1002", detail.getJSONObject("friend").getString("friend_useraccount_id"));
        // Renaming by account changes both the chat title and the nick name stored on the session
        // row.
        main.updateNickName("{\"id\":\"1002\",\"option\":\"account\",\"targetType\":\"2\",\"name\":\"Bobby\"}");
        assertEquals("Bobby", main.getChatTitle("{\"target_id\":\"1002\",\"target_type\":\"2\"}"));
        assertEquals("Bobby", sessionOf("2", "1002").getNick_name());
        // Deleting goes through the server, which relays friend_del to Bob. The local friend row
        // goes away asynchronously, hence the wait.
        main.deleteFriend("{\"useraccount_id\":\"1002\"}");
        assertNotNull(bobGets("friend_del"));
        waitFor("friend removed", () -> FriendRepository.findPrivateChatFriend("1002") == null);
        // The session row itself survives the removal.
        assertNull(sessionOf("2", "1002").getCreate_at()); // off the list
        // Bob asks again, Alice sees the request and accepts it
        bob.send("{\"event_type\":\"friend_add\",\"event_content\":{\"friend_useraccount_id\":\"1001\",\"friend_status\":0,\"apply_msg\":\"again?\"}}");
        // Bob's raw friend_add with status 0 is a request carrying apply_msg. Its event_content is
        // a single object, unlike the array bobSends builds.
        waitFor("request", () -> main.initFriendReqData().contains("again?"));
        // Accepting sends status 1, and Bob receives friend_add with friend_status 1 while the
        // private conversation regains its create_at.
        main.sendApply("{\"status\":1,\"fyuserAccountId\":\"1002\",\"nickName\":\"Bob\"}");
        assertEquals(1, bobGets("friend_add").getJSONArray("event_content").getJSONObject(0).getIntValue("friend_status"));
        assertNotNull(sessionOf("2", "1002").getCreate_at()); // back on the list
        // Phone contacts with the permission granted
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // With the permission already granted, the check answers the page with
        // checkAppResult('true'). An emulated device with no contacts gives an empty array.
        main.checkContactsJurisdiction();
        assertTrue(told("checkAppResult('true')"));
        assertEquals("[]", main.initContacts());
        // The consultation ends with a tip, a refusal with a toast
        main.finishService("{\"statusCode\":300,\"message\":\"busy\"}");
        // The status 300 answer is shown as a posted toast carrying the given message, so the
        // looper runs first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
    }

    static String member(String id, String account, String name) {
        // One member record in the field names the page uses for a new group. Members 1001 and
        // 1003 share accountId "1", which is what makes 1003 Alice's other account.
        return new JSONObject().fluentPut("userAccountId", id).fluentPut("accountId", account).fluentPut("schoolId", "9").fluentPut("tel", "")
                .fluentPut("name", name).fluentPut("nickName", name).fluentPut("icon", "").fluentPut("status", 1).fluentPut("detail", "{}")
                .fluentPut("user_type", "1").toJSONString();
    }

    @Test
    public void groups() throws Exception {
        // Team is the seeded name of group 501.
        assertTrue(main.initGroupChat().contains("Team"));
        main.startCustomGroupChat("{\"target_type\":\"3\",\"target_id\":\"501\"}");
        String sid = String.valueOf(sessionOf("3", "501").getId());
        // No wait is needed here: the single idle inside told() is enough for the page load that
        // startCustomGroupChat posts.
        assertTrue(told("session_id=" + sid));
        assertEquals(1, main.getGroupStatus("{\"target_id\":\"501\"}"));
        assertTrue(main.searchGroupMember("Bob").contains("1002"));
        assertTrue(main.getAllGroupMemberInfo("{\"group_id\":\"501\",\"count\":0}").contains("1002"));
        assertEquals("[]", main.inviteGroupMember("{\"group_id\":\"501\"}"));
        // A new group with Bob and Alice's other account, as the page sends it
        main.invitegrouppersonal("{\"groupData\":{\"groupId\":\"777\",\"name\":\"New\",\"groupType\":1,\"icon\":\"\",\"manageAccountIds\":\"1001\",\"status\":1},"
                + "\"memberData\":[" + member("1001", "1", "Alice") + "," + member("1002", "2", "Bob") + "," + member("1003", "1", "Parent") + "]}");
        // Bob, as a new member, hears chat_group_account_add for 777, and a local session for the
        // new group exists right after.
        assertEquals("777", bobGets("chat_group_account_add").getJSONArray("event_content").getJSONObject(0).getString("target_id"));
        assertNotNull(sessionOf("3", "777"));
        // Alice removes her other account from it
        main.deleteGroupMember("[{\"group_id\":\"777\",\"useraccount_id\":\"1003\",\"name\":\"Parent\"}]");
        // Members are removed as a JSON array, so several could go in one call. Bob is told
        // through chat_group_account_del.
        assertEquals("777", bobGets("chat_group_account_del").getJSONArray("event_content").getJSONObject(0).getString("target_id"));
        assertFalse(main.getGroupChatMember("{\"group_id\":\"777\"}").contains("1003"));
        // Alice leaves the new group; her group row and its conversation go
        main.quitCustomGroup("{\"group_id\":\"777\",\"user_account_id\":\"1001\"}");
        // Leaving deletes the group row outright, but it only clears create_at on the session,
        // just as deleting a friend does.
        assertEquals(null, ChatGroupDbHelper.findGroupByGroupId("777"));
        assertNull(sessionOf("3", "777").getCreate_at());
    }

    @Test
    public void groupMessagingAndVoice() throws Exception {
        main.startCustomGroupChat("{\"target_type\":\"3\",\"target_id\":\"501\"}");
        YChatMsgSession s = sessionOf("3", "501");
        String sid = String.valueOf(s.getId());
        main.initGroupChatMsg("{\"session_id\":\"" + sid + "\",\"target_id\":\"501\",\"msg_type\":\"chat_text\",\"target_type\":\"3\"}");
        // In Java source, "total\\\":2," is the text total\":2, inside the javascript: URL, which
        // is escaped JSON carrying the member total.
        assertTrue(told("updateTitle(", "total\\\":2,"));
        main.sendGroupChatMsg(text("g1", sid, "to the team"));
        assertEquals("501", bobGets("msg").getJSONArray("event_content").getJSONObject(0).getString("target_id"));
        // Only Alice's message is stored so far, so the first row is hers.
        YChatMsg mine = msgsOf(s.getId()).get(0);
        // A failed message is sent again
        mine.setStatus("3");
        // Writing status "3" back directly makes the resend start from a failed message. Bob
        // receiving the text a second time shows that it went out again.
        DbManager.getDao(YChatMsg.class).insertOrReplaceOne(mine);
        main.resendGroupChatMsg(String.valueOf(mine.getId()));
        assertTrue(bobGets("msg").toJSONString().contains("to the team"));
        // Recall
        assertTrue(main.withdrawGroupChatMsg(String.valueOf(mine.getId())).contains("200"));
        // A recall answers 200, and Bob receives a msg whose msg_type is tips_recall instead of a
        // deletion event.
        assertEquals("tips_recall", bobGets("msg").getJSONArray("event_content").getJSONObject(0).getString("msg_type"));
        // More messages, details and members
        bobSends("3", "501", "chat_text", "b1", "{\"text\":\"from bob\"}");
        // Two rows means Alice's message plus Bob's; the recall did not remove hers from the
        // table.
        waitFor("Bob's message", () -> msgsOf(s.getId()).size() == 2);
        // last_id is the second stored row, Bob's, and the older page must include Alice's text.
        String older = main.ajaxMoreGroupChatMsg(new JSONObject().fluentPut("session_id", sid).fluentPut("msg_type", "chat_text")
                .fluentPut("last_id", String.valueOf(msgsOf(s.getId()).get(1).getId())).toJSONString());
        assertTrue(older, older.contains("to the team"));
        assertTrue(main.getGroupChatDetail("{\"group_id\":\"501\",\"count\":10}").contains("Team"));
        assertTrue(main.getGroupChatAllStuDetail("{\"group_id\":\"501\",\"count\":10}").contains("1002"));
        assertTrue(main.getUserInfomation("{\"target_type\":\"3\",\"group_useraccount_id\":\"1002\"}").contains("Bob"));
        assertTrue(main.getCurrentUser().contains("Alice"));
        // Mute all; Bob hears it
        main.changeGroupDetailData("{\"session_id\":\"" + sid + "\",\"target_type\":\"3\",\"group_id\":\"501\",\"field\":\"status\",\"value\":\"4\"}");
        // One field/value pair changes one group attribute; here status 4 mutes everyone. Bob's
        // event carries the new status inside group_detail, and Alice gets a local tip message in
        // the session.
        assertEquals(4, bobGets("chat_group_forbidden_msg").getJSONArray("event_content").getJSONObject(0)
                .getJSONObject("group_detail").getIntValue("status"));
        waitFor("Alice's mute notice", () -> msgsOf(s.getId()).stream().anyMatch(m -> String.valueOf(m.getContent()).contains("你开启了禁言")));
        // The media viewer
        main.showChatImgSource("/f/a.png", sid, "b1");
        // Opening a chat image goes to VideoActivity, checked through the recorded intent rather
        // than a live screen.
        assertEquals(VideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Deleting one message, then the whole conversation
        int stored = msgsOf(s.getId()).size();
        // Deleting one message by id lowers the count by exactly one, and deleteAllmsgBySession
        // then empties the session.
        main.deleteGroupChatMsg(String.valueOf(msgsOf(s.getId()).get(0).getId()));
        assertEquals(stored - 1, msgsOf(s.getId()).size());
        main.deleteAllmsgBySession(sid);
        assertTrue(msgsOf(s.getId()).isEmpty());

        // Too short a recording is refused; a stopped one is uploaded and reaches Bob
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Audio and storage permissions are granted first. Starting and at once finishing a
        // recording counts as too short, and the hint appears as a view in the window, not as a
        // toast.
        main.startSpeak();
        main.finishSpeak();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(main.getWindow().getDecorView(), "说话时间太短"));
        // A tiny file beginning with the AMR header text is passed to onAudioStop with a duration
        // of 2000, bypassing the recorder. The upload then reaches Bob as chat_voice.
        java.io.File amr = java.io.File.createTempFile("record_", ".amr");
        Files.write(amr.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        main.onAudioStop(amr.getPath(), 2000);
        JSONObject voice = bobGets("msg").getJSONArray("event_content").getJSONObject(0);
        assertEquals("chat_voice", voice.getString("msg_type"));
        // The voice service bound plays Bob's voice message and marks it read
        bobSends("2", "1001", "chat_voice", "v1", new JSONObject().fluentPut("url", "/x.amr").fluentPut("localUrl", amr.getPath())
                .fluentPut("fileCategory", 3).fluentPut("read", "0").toJSONString());
        // A Supplier, because each stream can be consumed only once. All messages are searched,
        // since Bob's voice lands in the private chat, not in group 501.
        java.util.function.Supplier<java.util.stream.Stream<YChatMsg>> all = () -> DbManager.getDao(YChatMsg.class).queryBuilder().list().stream();
        waitFor("voice received", () -> all.get().anyMatch(m -> String.valueOf(m.getContent()).contains("/x.amr")));
        YChatMsg heard = all.get().filter(m -> String.valueOf(m.getContent()).contains("/x.amr")).findFirst().get();
        // ShadowMediaPlayer can only prepare a data source that has registered media info. Here
        // 1000 is the duration and 0 the preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(amr.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // The service is built and created by hand, and its binder hands back the service itself.
        com.cydavio.wit.service.PlayVoiceBinderService player = ((com.cydavio.wit.service.PlayVoiceBinderService.PlayerBinder)
                Robolectric.buildService(com.cydavio.wit.service.PlayVoiceBinderService.class).create().get()
                        .onBind(new Intent())).getService();
        player.playMessage(heard);
        Long hid = heard.getId();
        waitFor("played", () -> player.isPlaying());
        // Playing marks the message read in the database. It is reloaded by id, because heard is
        // the object read before playback.
        assertEquals("1", ((YChatMsg) DbManager.getDao(YChatMsg.class).loadOne(hid)).getRead());
        // The private field is reached by reflection to get the player instance the shadow tracks.
        java.lang.reflect.Field used = com.cydavio.wit.service.PlayVoiceBinderService.class.getDeclaredField("mediaPlayer");
        used.setAccessible(true); // a released player refuses calls, as on a phone
        shadowOf((android.media.MediaPlayer) used.get(player)).setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        player.release(); // a released service plays the next message with a new player
        // After release, replaying must not touch the old player, which now asserts on any call.
        // isPlaying turning true again shows that a new one was made.
        player.playMessage(heard);
        waitFor("played again", () -> player.isPlaying());
    }

    @Test
    public void customerServiceFilesAndMedia() throws Exception {
        // a customer-service conversation, stored as the chat list keeps it, opened by the page
        com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils.insertSession("1003", "6", "1003", "Guest", "Guest", "").setCreate_at(1L);
        // The customer-service session is read back by target type "6" and id "1003".
        YChatMsgSession s = sessionOf("6", "1003");
        String sid = String.valueOf(s.getId());
        main.initGroupChatMsg("{\"session_id\":\"" + sid + "\",\"target_id\":\"1003\",\"msg_type\":\"chat_text\",\"target_type\":\"6\"}");
        // Alice asks Bob to take over; Bob is asked and Alice sees the tip
        main.sendGroupChatMsg(new JSONObject().fluentPut("id", "t1").fluentPut("msg_type", "confirm").fluentPut("session_id", sid)
                .fluentPut("content", "{\"friend_useraccount_id\":\"1002\",\"name\":\"Bob\"}").toJSONString());
        // The confirm content names the agent who should take over. Bob receives it with the
        // page's id t1 as msg_id, and Alice's session gains a tip whose quotes are stored escaped
        // inside the content.
        JSONObject ask = bobGets("msg").getJSONArray("event_content").getJSONObject(0);
        assertEquals("confirm", ask.getString("msg_type"));
        assertEquals("t1", ask.getString("msg_id"));
        assertTrue(msgsOf(s.getId()).stream().anyMatch(m -> m.getContent().contains("您已请求转接客服\\\"Bob\\\",等待对方确认")));
        // The consultation ends with a tip
        main.finishService("{\"statusCode\":200,\"message\":\"ok\"}");
        // Status 200 ends the consultation with a tip stored in the session; the 300 answer in
        // friends() only toasted.
        assertTrue(msgsOf(s.getId()).stream().anyMatch(m -> m.getContent().contains("本次会话咨询结束！")));

        // A file from the system picker is uploaded, shown on the page and sent; one too large gets the tip
        org.robolectric.Robolectric.setupContentProvider(Picked.class, Picked.AUTH);
        shadowOf(main.getApplication()).grantPermissions(BasePermissionWebViewActivity.STORAGE_PERMISSIONS);
        main.startPersonalChat("{\"target_type\":\"2\",\"target_id\":\"1002\"}");
        main.initGroupChatMsg("{\"session_id\":\"" + sessionOf("2", "1002").getId() + "\",\"target_id\":\"1002\",\"msg_type\":\"chat_text\",\"target_type\":\"2\"}");
        // Starts an ACTION_GET_CONTENT picker for result, and each result below is delivered by
        // hand with a chosen URI.
        main.classcircleChooseFile();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // 600L * 1024 * 1024 is 629145600 bytes, above the 500 MB limit that the dialog names.
        android.net.Uri big = android.net.Uri.parse("content://" + Picked.AUTH + "/huge.zip?size=" + 600L * 1024 * 1024);
        shadowOf(main).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(big));
        assertEquals("huge.zip文件大小超过最大限制了，最大限制: 500MB",
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        android.net.Uri doc = android.net.Uri.parse("content://" + Picked.AUTH + "/plan.pdf?size=8");
        shadowOf(main).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(doc));
        // plan.pdf with size 8 passes the check and is uploaded. Bob gets a chat_file whose
        // content url contains the name, and the page gets a createNewGMDiv call for it.
        JSONObject file = bobGets("msg").getJSONArray("event_content").getJSONObject(0);
        assertEquals("chat_file", file.getString("msg_type"));
        assertTrue(file.getString("content"), file.getJSONObject("content").getString("url").contains("plan.pdf"));
        assertTrue(told("createNewGMDiv(", "plan.pdf"));

        // A photo and a video picked in the gallery are uploaded, shown and sent
        UploadJobsTest.noDoubleClick();
        main.classcircleChoosePhoto();
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(18, gallery.requestCode);
        java.util.ArrayList<com.luck.picture.lib.entity.LocalMedia> picked = new java.util.ArrayList<>();
        // Both picks point at Picked with size 8. Their MIME types differ, and one must go out as
        // chat_img, the other as chat_video.
        for (String[] f : new String[][]{{"photo.jpg", "image/jpeg"}, {"clip.mp4", "video/mp4"}}) {
            com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
            media.setPath("content://" + Picked.AUTH + "/" + f[0] + "?size=8");
            media.setFileName(f[0]);
            media.setMimeType(f[1]);
            media.setWidth(40);
            media.setHeight(30);
            picked.add(media);
        }
        shadowOf(main).receiveResult(gallery.intent, android.app.Activity.RESULT_OK, com.luck.picture.lib.basic.PictureSelector.putIntentResult(picked));
        java.util.Set<String> types = new java.util.HashSet<>();
        // Up to 200 rounds, each advancing the looper clock by 50 ms and waiting up to 50 ms on
        // Bob's queue, stopping once both types have been seen. A poll that times out gives null,
        // which parseObject passes through, and events that are not msg are dropped.
        for (int i = 0; i < 200 && types.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // the chat hears of each upload 300 ms later
            JSONObject got = JSON.parseObject(bobGot.poll(50, TimeUnit.MILLISECONDS));
            if (got != null && "msg".equals(got.getString("event_type"))) types.add(got.getJSONArray("event_content").getJSONObject(0).getString("msg_type"));
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("chat_img", "chat_video")), types);
        assertTrue(told("createNewGMDiv(", "clip.mp4"));
    }

    @Test
    public void classCircleArticleToSeveralGroups() throws Exception {
        // After this seed the server knows class 602, with Alice as manager and Bob as member,
        // alongside 601, as the wait below requires.
        server.seed("{\"groups\":[{\"id\":\"602\",\"name\":\"Class 2\",\"type\":\"5\",\"managers\":\"1001\",\"members\":[\"1001\",\"1002\"]}]}");
        // The running activity synced before 602 existed, so it is destroyed. The stored update
        // time is emptied again before a new activity is built.
        controller.destroy();
        com.cydavio.wit.TheApp.PF.putValue("update_time_" + app.session.CookieHelper.getYuserAccount(), "");
        controller = Robolectric.buildActivity(MainWebViewActivity.class, new Intent()).setup(); // syncs the new class
        main = controller.get();
        // Both class sessions and the new activity's socket must be ready before the article is
        // published.
        waitFor("classes synced", () -> sessionOf("5", "601") != null && sessionOf("5", "602") != null && main.webSocket != null);
        String sid = String.valueOf(sessionOf("5", "601").getId());
        main.initGroupChatMsg("{\"session_id\":\"" + sid + "\",\"target_id\":\"601\",\"msg_type\":\"classes_article\",\"target_type\":\"5\"}");
        // The published article comes back from the article screen and is announced in both classes;
        // class 699, not synced here, has no session and is passed over
        String article = new JSONObject().fluentPut("id", "a1").fluentPut("msg_type", "classes_article").fluentPut("session_id", sid)
                .fluentPut("group_ids", "601;699;602").fluentPut("content", "{\"id\":\"1\",\"text\":\"Trip\"}").toJSONString();
        // Clicking the group-photo image opens CreatPelveVexActivity for result. The article comes
        // back in its articleStr extra, with group_ids separated by ';'.
        main.findViewById(com.cydavio.wit.R.id.img_group_photo).performClick();
        Intent publish = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CreatPelveVexActivity.class.getName(), publish.getComponent().getClassName());
        shadowOf(main).receiveResult(publish, android.app.Activity.RESULT_OK, new Intent().putExtra("articleStr", article));
        // Two msg events are expected, keyed by target class. Each msg_id joins the article id and
        // the class id with '_', so a1 and 602 give a1_602.
        java.util.Map<String, String> ids = new java.util.HashMap<>();
        for (int i = 0; i < 2; i++) {
            JSONObject m = bobGets("msg").getJSONArray("event_content").getJSONObject(0);
            ids.put(m.getString("target_id"), m.getString("msg_id"));
        }
        assertEquals("a1_601", ids.get("601"));
        assertEquals("a1_602", ids.get("602"));
        // Class 602's session holds exactly one message, the announcement.
        assertEquals(1, msgsOf(sessionOf("5", "602").getId()).size());
    }
}
