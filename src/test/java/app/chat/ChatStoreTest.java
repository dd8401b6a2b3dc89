/*
 * Robolectric tests that run the chat storage helpers against the local database and a
 * MockWebServer. Messages are fed in through MessageDispatcher as if they had been received.
 * Sessions, unread counts, recall status, jielong rows, friends, group members, cookies and one
 * HTTP request are then read back. A WebSocket object records outgoing text, and the server
 * address reaches UrlConfig through the wit.base.url system property, set once per class.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.cydavio.wit.TheApp;
import com.cydavio.wit.db.YChatFriend;
import com.cydavio.wit.db.YChatGroupAccount;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.mvp.upload.presenter.UploadPresenterCompl;
import com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils;
import com.cydavio.wit.mvp.websocket.YChatMsgUtils;
import com.tencent.smtt.sdk.WebView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.db.DbManager;
import app.session.CookieHelper;
import chat.GroupChatUtils;
import config.UrlConfig;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;
import startpage.StartPageRequests;

/** 本地库与 HTTP：好友、群与成员、会话消息与未读、撤回、接龙、cookie、经 DbManager 的请求。 */
@RunWith(RobolectricTestRunner.class)
public class ChatStoreTest {

    /**
     * One server serves every test in the class. It is started before the first test and shut down
     * after the last.
     */
    private static MockWebServer server;
    private Activity activity;
    private WebView webView;
    /**
     * Collects every text frame the code under test sends through socket, so a test can count what
     * went out.
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * Only send(String) does anything: it records the text and returns true from add. The other
     * members are inert.
     */
    private final WebSocket socket = new WebSocket() {
        public Request request() { return null; }
        public long queueSize() { return 0; }
        public boolean send(String text) { return sent.add(text); }
        public boolean send(ByteString bytes) { return false; }
        public boolean close(int code, String reason) { return true; }
        public void cancel() { }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // server.url("/") ends with a slash. The property must be set before any code reads the
        // base URL.
        System.setProperty("wit.base.url", server.url("/").toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // The property is cleared before shutdown so later test classes do not point at a stopped
        // server.
        System.clearProperty("wit.base.url");
        server.shutdown();
    }

    /**
     * Runs before each test. It sets account 100 and user u1, which event() and every lookup below
     * use, and gives each test a fresh Activity and WebView, since the dispatch and group-chat
     * helpers need both.
     */
    @Before
    public void logIn() {
        TheApp.PF.setAccountId("100");
        TheApp.PF.setUseraccountId("u1");
        TheApp.PF.setInterface("{\"type\":\"index\",\"msg_type\":\"chat_text\",\"session_id\":\"0\"}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
    }

    /**
     * Builds a message from sender u2 to target g1 with target type 3 for account 100 and user u1.
     * The message has status "0" and time 1, and is dispatched as received. Every test's session
     * lookup uses that (3, g1) pair.
     */
    private com.cydavio.wit.entity.EventContentBean event(String msgId, String type, String content) {
        com.cydavio.wit.entity.EventContentBean bean = new com.cydavio.wit.entity.EventContentBean();
        bean.setAccount_id("100");
        bean.setUseraccount_id("u1");
        bean.setTarget_type("3");
        bean.setTarget_id("g1");
        bean.setSender_id("u2");
        bean.setSender_name("Li");
        bean.setMsg_type(type);
        bean.setContent(content);
        bean.setMsg_id(msgId);
        bean.setStatus("0");
        bean.setCreate_at(1L);
        MessageDispatcher.dispatchMessage(activity, webView, socket, null, null, bean, 1, null);
        return bean;
    }

    /**
     * Builds an account whose derived fields follow its id: id "200" gives name "N200" and tel
     * "1380000200", which the friend test checks.
     */
    private static com.cydavio.wit.entity.AccountInfoEntity account(String id, String useraccount) {
        com.cydavio.wit.entity.AccountInfoEntity a = new com.cydavio.wit.entity.AccountInfoEntity();
        a.setId(id);
        a.setUseraccountId(useraccount);
        a.setName("N" + id);
        a.setStatus(0);
        a.setSchoolId("1");
        a.setTel("1380000" + id);
        a.setPinyinName("n" + id);
        return a;
    }

    @Test
    public void friendsAndGroupMembersAreStoredAndReadBack() {
        YChatFriend friend = FriendRepository.addFriend(account("200", "u2"), "u1");
        assertNotNull(friend);
        assertEquals("N200", FriendRepository.findPrivateChatFriend("u2").getName());
        // 新好友申请：friend_account_id 为本账号（加密后的 account_id）的那行不算
        FriendRepository.addFriendWithRead(account("300", "u3"), "u3", "0", 0);
        // This friend's account id equals the logged-in yaccount id, so it is the row the listing
        // leaves out. That leaves exactly u3.
        FriendRepository.addFriendWithRead(account(CookieHelper.getYaccountId(), "u4"), "u4", "0", 0);
        List<YChatFriend> unread = FriendRepository.listUnreadFriends(0, 0);
        assertEquals(1, unread.size());
        assertEquals("u3", unread.get(0).getFriend_useraccount_id());

        com.cydavio.wit.entity.GroupDetailEntity detail = new com.cydavio.wit.entity.GroupDetailEntity();
        detail.setId("g1");
        detail.setName("一班");
        detail.setStatus(1);
        detail.setManageAccountIds("u1");
        ChatGroupDbHelper.insertGroup(detail);
        // Status is set to 1 before the member row is created, matching the 1 passed to
        // findActiveMembers below.
        friend.setStatus(1);
        GroupMemberDbUtils.createMemberFromFriend("g1", friend);
        assertEquals("一班", ChatGroupDbHelper.findGroupByGroupId("g1").getName());
        List<YChatGroupAccount> members = GroupMemberDbUtils.findActiveMembers("g1", 1);
        assertEquals(1, members.size());
        assertEquals("u2", GroupMemberDbUtils.findMember("g1", "u2").getGroup_useraccount_id());
        // group "1" with member 23 and group "12" with member 3 stay two rows
        YChatFriend a = FriendRepository.addFriend(account("23", "u9"), "u1");
        YChatFriend b = FriendRepository.addFriend(account("3", "u9"), "u1");
        a.setStatus(1);
        b.setStatus(1);
        // Joined without a separator, both pairs would read "123". Finding both rows shows the
        // member key keeps group and member apart.
        GroupMemberDbUtils.createMemberFromFriend("1", a);
        GroupMemberDbUtils.createMemberFromFriend("12", b);
        assertNotNull(GroupMemberDbUtils.findMember("1", "u9"));
        assertNotNull(GroupMemberDbUtils.findMember("12", "u9"));

        // a sender unknown here, in a group not stored here, is asked for under the given group
        List<String> asked = new ArrayList<>();
        // Overrides queryTargetInfo to record "relateId:targetId" instead of sending a request, so
        // the test sees which group the lookup was made under.
        message.presenter.TargetInfoPresenter presenter = new message.presenter.TargetInfoPresenter(activity, null, null) {
            @Override
            public void queryTargetInfo(String logtag, String objectFlag, java.util.Map<String, String> params, String relateId, String targetId) {
                asked.add(relateId + ":" + targetId);
            }
        };
        com.cydavio.wit.entity.SendYChatMsgEntity unknown = new com.cydavio.wit.entity.SendYChatMsgEntity();
        unknown.setSender_id("u7");
        List<com.cydavio.wit.entity.SendYChatMsgEntity> list = new ArrayList<>();
        list.add(unknown);
        // Neither g9 nor sender u7 is stored, so the only way to fill the entity is the presenter
        // query with g9 as relateId.
        ChatMessageHelper.fillEntitiesWithCallback(list, "g9", presenter);
        assertEquals("[g9:u7]", asked.toString());
    }

    @Test
    public void messageCountsUnreadUntilRecalledAndRelayIsListed() {
        // The first message creates the session for (3, g1) with one unread message. Exactly one
        // frame goes out over the socket.
        event("m1", "chat_text", "{\"text\":\"hi\"}");
        YChatMsgSession session = YChatMsgSessionUtils.findSessionByTarget("3", "g1");
        String sessionId = String.valueOf(session.getId());
        assertEquals(1, (int) session.getUnread_msg_count());
        assertEquals(1, YChatMsgUtils.countUnread(sessionId));
        YChatMsg stored = YChatMsgUtils.findByOriginMsgId("100", "u1", "m1");
        assertNotNull(stored.getCreate_at());
        assertEquals(1, sent.size());

        // The recall reuses msg id m1. It brings the session's unread count back to 0 and sets the
        // stored message's status to "2".
        event("m1", "tips_recall", "{}");
        assertEquals(0, (int) YChatMsgSessionUtils.findSessionByTarget("3", "g1").getUnread_msg_count());
        assertEquals("2", YChatMsgUtils.findByOriginMsgId("100", "u1", "m1").getStatus());

        // The jielong content is parsed into its own table under the jielongId 77, and the message
        // is counted as unread for group g1.
        event("m2", "chat_jielong", "{\"jielongId\":\"77\",\"title\":\"报名\",\"createName\":\"Li\"}");
        assertEquals("报名", JieLongDbHelper.findJieLongsById("77").get(0).getJielong_title());
        assertEquals(1, JieLongDbHelper.findUnreadJieLongs("g1", "0", "0").size());
    }

    @Test
    public void openingTextTabMarksOnlyNonTextMessagesRead() {
        event("m3", "template", "{}");
        event("m4", "chat_img", "{\"url\":\"x.png\"}");
        String sessionId = String.valueOf(YChatMsgSessionUtils.findSessionByTarget("3", "g1").getId());
        // Opening the group on the chat_text tab changes only the image message m4, to status "1".
        // The template message m3 stays "0".
        GroupChatUtils.initFixedGroupChat(activity, webView, sessionId, "u1", "chat_text", "g1");
        assertEquals("0", YChatMsgUtils.findByOriginMsgId("100", "u1", "m3").getStatus());
        assertEquals("1", YChatMsgUtils.findByOriginMsgId("100", "u1", "m4").getStatus());
        // a header goes in front of the text in the session summary
        event("m5", "text", "{\"head\":\"[通知]\",\"text\":\"开会\"}");
        String summary = YChatMsgSessionUtils.findSessionByTarget("3", "g1").getLast_msg_summary();
        assertTrue(summary, summary.contains("[通知]开会"));
        // messages of the same time: the next page lists only those not shown yet
        List<YChatMsg> first = YChatMsgUtils.queryRecent("chat_text", sessionId, 2);
        assertEquals(1, YChatMsgUtils.queryPage("chat_text", sessionId, first.get(1).getId(), "3", 2).size());
    }

    @Test
    public void resendMeasuresImageAsImage() throws Exception {
        // Writes a real 30x20 PNG under UrlConfig.filePrefix, so the resend path has a file it can
        // measure.
        File png = new File(UrlConfig.filePrefix, "r.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        YChatMsg msg = new YChatMsg();
        msg.setId(9L);
        msg.setAccount_id("100");
        msg.setUseraccount_id("u1");
        msg.setSession_id("1");
        msg.setStatus("3");
        msg.setMsg_type("chat_img");
        msg.setFileCategory(4);
        msg.setOrgin_msg_id("m9");
        msg.setCreate_at(1L);
        msg.setContent("{\"url\":\"" + png.getPath() + "\"}");
        // Inserted directly with id 9, which resendMessage below looks up from the string "9".
        DbManager.getTableManager(YChatMsg.class).insertOrReplaceOne(msg);
        // An array holder lets the anonymous class below store a value from inside its method.
        final int[][] size = new int[1][];
        // The override captures the options instead of uploading. Width 30 and height 20 in them
        // show the file was measured as an image.
        GroupChatUtils.resendMessage(socket, "3", "g1", "9", new UploadPresenterCompl(activity) {
            @Override
            public void uploadImageFile(String targetType, String msgId, String targetId, String msgType, int seq, File file, int[] options) {
                size[0] = options;
            }
        });
        assertEquals(30, size[0][0]);
        assertEquals(20, size[0][1]);
    }

    @Test
    public void cookieSavedTwiceIsReadBack() {
        // The second save replaces the first session. The loaded cookie keeps only yaccount and
        // geli-session, drops "other", and ends with a semicolon.
        CookieHelper.saveCookies("yaccount=100;geli-session=a1");
        CookieHelper.saveCookies("yaccount=100;geli-session=b2;other=1");
        // The preference cookie is emptied, so the expected non-empty value must come from what
        // saveCookies stored.
        TheApp.PF.setCookie("");
        assertEquals("yaccount=100;geli-session=b2;", CookieHelper.loadCookie());
    }

    @Test
    public void requestGoesThroughDbManagerToServer() throws Exception {
        // The response is queued before the request is made, because MockWebServer answers
        // requests in queue order.
        server.enqueue(new MockResponse().setBody("[{\"id\":1}]"));
        final List<Object> got = new ArrayList<>();
        // execute runs asynchronously. Both onNext and onError append to got, so the loop below
        // ends on either outcome.
        DbManager.getInstance().execute(new StartPageRequests().fetchStartPage(), new Observer<Object>() {
            public void onSubscribe(Disposable d) { }
            public void onNext(Object o) { got.add(o); }
            public void onError(Throwable e) { got.add(e); }
            public void onComplete() { }
        }, "start");
        // Polls up to 100 times at 100 ms, about 10 seconds. Each pass idles the main looper so
        // callbacks posted to the main thread run under Robolectric.
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // takeRequest blocks until the server has received the request. The path shows which
        // endpoint fetchStartPage built.
        RecordedRequest request = server.takeRequest();
        assertEquals("/intfapp/appmessages/liststatic.do", request.getPath());
        // got.get(0) is the body or an error, so String.valueOf lets one comparison fail clearly
        // on an error too.
        assertEquals("[{\"id\":1}]", String.valueOf(got.get(0)));
    }
}
