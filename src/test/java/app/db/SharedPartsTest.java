/*
 * Robolectric tests for pieces several features share. DialogUtils must deliver the user's choice
 * to whichever DialogCallback hook a caller overrides. DbManager must find table managers by
 * entity class and post chat lists and events through EventBus. UrlConfig must build addresses
 * from settings or from the wit.base.url override.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.cydavio.wit.db.YChatFriend;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YJieLong;
import com.cydavio.wit.entity.EventMsgEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.DialogCallback;
import config.UrlConfig;
import dialog.DialogUtils;

/** 各任务共用的规则：弹窗回调、DbManager 的表查询与事件、UrlConfig 的地址。 */
@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

    /**
     * Collects callback output in arrival order across the whole dialog test. The final assert
     * compares the full sequence.
     */
    private final List<Object> answers = new ArrayList<>();

    /**
     * Idles the main looper first so any earlier dismissal and its callback finish before a new
     * dialog opens. Then returns the dialog ShadowAlertDialog last recorded.
     */
    private AlertDialog show(Activity activity, DialogCallback callback) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogUtils.showConfirmDialog(activity, "标题", "内容", callback);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void dialogAnswerReachesWhicheverMethodIsOverridden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Positive reaches onResult as true, and negative reaches onConfirm as false. Each dialog
        // overrides a different hook.
        show(activity, new DialogCallback() {
            @Override
            public void onResult(boolean result) {
                answers.add("result:" + result);
            }
        }).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        show(activity, new DialogCallback() {
            @Override
            public void onConfirm(boolean confirm) {
                answers.add("confirm:" + confirm);
            }
        }).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog dialog = show(activity, new DialogCallback() {
            @Override
            public void onDialogResult(boolean result) {
                answers.add("dialog:" + result);
            }
        });
        // 返回键关闭视为否，且只回答一次
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing item 1, "b", arrives as "action:1": the index as text, not the label.
        DialogUtils.showChooseDialog(activity, "选择", new String[]{"a", "b"}, new DialogCallback() {
            @Override
            public void onAction(String action) {
                answers.add("action:" + action);
            }
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Calling onSuccess("ok") lands in the overridden onResult(String), so DialogCallback
        // routes the one to the other.
        new DialogCallback() {
            @Override
            public void onResult(String result) {
                answers.add("text:" + result);
            }
        }.onSuccess("ok");
        shadowOf(Looper.getMainLooper()).idle();
        // The dismissed dialog adds a single "dialog:false", which fixes the count at five
        // entries.
        assertEquals("[result:true, confirm:false, dialog:false, action:1, text:ok]", answers.toString());
    }

    @Test
    public void tableLookupByEntityClassAfterStartUp() {
        assertNotNull(DbManager.getTableManager(YChatFriend.class));
        // assertSame shows getDao and getTableManager hand back one cached instance per entity
        // class.
        assertSame(DbManager.getTableManager(YJieLong.class), DbManager.getDao(YJieLong.class));
        YJieLong row = new YJieLong();
        row.setId(5L);
        row.setJielong_id("5");
        row.setAccount_id("100");
        row.setUseraccount_id("u1");
        row.setCreate_at(1L);
        // Written through tableManager and read back through getTableManager by key 5, so both
        // names reach the same table.
        DbManager.tableManager(YJieLong.class).insertOrReplaceOne(row);
        assertEquals("5", DbManager.getTableManager(YJieLong.class).loadOne(5L).getJielong_id());
    }

    /**
     * EventBus dispatches by parameter type, so the two same-named methods receive different
     * events. Both run on the main thread.
     */
    public static class Subscriber {
        final List<Object> got = new ArrayList<>();

        /**
         * sticky = true makes registration deliver the list posted before this subscriber existed.
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void onGetEvent(List<YChatMsg> msgList) {
            got.add(msgList);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onGetEvent(EventMsgEntity event) {
            got.add(event);
        }
    }

    @Test
    public void eventsReachSubscribers() {
        List<YChatMsg> msgs = Collections.singletonList(new YChatMsg());
        // 列表先发出，随后打开的界面注册时才收到
        DbManager.getInstance().setChatMsgs(msgs);
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        EventMsgEntity event = new EventMsgEntity();
        DbManager.getInstance().send(event);
        // MAIN thread mode queues delivery on the main looper, so it must be idled before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(subscriber);
        // Clears sticky events so the posted list does not reach subscribers in other tests.
        EventBus.getDefault().removeAllStickyEvents();
        assertEquals(2, subscriber.got.size());
        // The sticky list arrives first, at registration, and the plain event after it. Both are
        // the same instances that were posted.
        assertSame(msgs, subscriber.got.get(0));
        assertSame(event, subscriber.got.get(1));
    }

    @Test
    public void urlsComeFromSettingsUnlessOverridden() {
        // Saves any override so finally can restore it for other tests in the same JVM.
        String saved = System.getProperty("wit.base.url");
        try {
            System.clearProperty("wit.base.url");
            assertEquals("http://127.0.0.1:8080/a/b.html", UrlConfig.fullUrl("/a/b.html"));
            System.setProperty("wit.base.url", "http://localhost:9/");
            assertEquals("http://localhost:9/a.do", UrlConfig.getUrl("/a.do"));
            // A leading slash and no slash both join the override, which ends in "/", with a
            // single slash.
            assertEquals("http://localhost:9/a.do", UrlConfig.buildUrl("a.do"));
            // An absolute file: URL comes back unchanged.
            assertEquals("file:///x", UrlConfig.fullUrl("file:///x"));
            // The WebSocket address is the ws.url setting plus a geli-session query holding the
            // session id.
            assertEquals(UrlConfig.get("ws.url", "") + "?geli-session=s1", UrlConfig.buildWsUrl("s1"));
        } finally {
            if (saved == null) {
                System.clearProperty("wit.base.url");
            } else {
                System.setProperty("wit.base.url", saved);
            }
        }
    }
}
