/*
 * Drives the main screen's download and update bridge methods under Robolectric against a local
 * ChatServer, storing files on it through its upload endpoint. In group chat a download is checked
 * by the file written under UrlConfig.downloadDir and the ACTION_VIEW intent that follows. Outside
 * group chat it is checked by the request handed to the shadow DownloadManager, with completion
 * played back as a broadcast. Dialogs are answered by their message text, and every wait idles the
 * main looper. Storage roots and FileProvider's cache are reset before each activity, because they
 * persist across tests in one JVM.
 */
package com.cydavio.wit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.db.DownLoadHistory;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.db.DbManager;
import config.UrlConfig;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.ChatServer;

/** Downloads and the app update, from the page's bridge calls on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {

    static ChatServer server;
    static String baseUrl, pdfUrl, mp4Url;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ChatServer();
        server.seed(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        String url = server.start(0);
        baseUrl = url.substring(0, url.length() - 1);
        System.setProperty("wit.base.url", baseUrl);
        System.setProperty("wit.ws.url", baseUrl.replace("http", "ws") + "/websocket");
        // Seeded after start but before any activity is built.
        server.seed("{\"version\":{\"family_versionCode\":\"0\"}}"); // no update dialog on start
        pdfUrl = put("report.pdf", "PDF-BODY");
        mp4Url = put("clip.mp4", "MP4-BODY");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    /** Stores a file on the server replacement, as an upload does, and returns its URL. */
    static String put(String name, String body) throws Exception {
        // Posts the body as form part "file" and returns the "url" field of the JSON response.
        RequestBody part = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), body)).build();
        String res = new OkHttpClient().newCall(new Request.Builder().url(baseUrl + "/one/yclassesarticle/upload.do").post(part).build())
                .execute().body().string();
        return JSON.parseObject(res).getString("url");
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 seconds. A final idle runs any pending work before
        // the one assertion, which fails without a message.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Answers "OK" on the showing dialog that asks this. */
    static void confirm(String message) throws InterruptedException {
        await(() -> showing(message) != null);
        // The button is clicked only after await has seen the dialog, so showing cannot return
        // null here.
        showing(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog showing(String message) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // Matches only AlertDialogs that are still showing and whose message text is exactly
            // equal; the first match wins.
            if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    MainWebViewActivity main;

    @Before
    public void openMain() {
        // Granted before the activity is built, so downloads do not stop for a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        resetStorage();
        main = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        // Clears the dialog state left by earlier activities after this one is built.
        ShadowAlertDialog.reset();
    }

    /** Tests share one JVM: storage and FileProvider roots as a phone keeps them for the whole run. */
    static void resetStorage() {
        // UrlConfig keeps the first test's storage root: every test uses it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(Paths.get(UrlConfig.filePrefix));
        try { // FileProvider keeps the roots of the first test's folders: each test gets its own
            // Reaches the private static field by reflection; if it is missing, setup fails with
            // an AssertionError.
            Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    Intent nextView() {
        Intent i;
        // Takes started intents one by one and discards those that are not ACTION_VIEW. Each
        // intent is consumed, so the next call finds only later ones, and null means none.
        while ((i = shadowOf(main).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
        }
        return null;
    }

    @Test
    public void groupChatDownloadCopiesUnderPageNameThenOpensExistingWithoutSecondDownload() throws Exception {
        // A static flag that persists across tests, so every test sets it.
        BaseWebViewActivity.inGroupChat = true;
        // Deleted first so that this download is not treated as an existing file.
        new File(UrlConfig.downloadDir + "Quarter.pdf").delete();
        main.downloadFile(pdfUrl, "Quarter.pdf", 8);
        confirm("是否下载文件？");
        File named = new File(UrlConfig.downloadDir + "Quarter.pdf");
        await(named::exists);
        // The file carries the upload's bytes but is saved under the page's name, not the server's
        // file name.
        assertEquals("PDF-BODY", new String(Files.readAllBytes(named.toPath()), StandardCharsets.UTF_8));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已保存至"));
        Intent view = nextView();
        assertNotNull("opened with a viewer", view);
        assertEquals("application/pdf", view.getType());

        // The second request for the same name asks nothing and opens the file again.
        main.downloadFile(pdfUrl, "Quarter.pdf", 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no confirm for an existing file", null, showing("是否下载文件？"));
        assertNotNull(nextView());
    }

    @Test
    public void outsideGroupChatUsesSystemDownloadManagerAndKeepsHistory() throws Exception {
        BaseWebViewActivity.inGroupChat = false;
        Context app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("wit");
        // Allows the manage-external-storage op for this app, and two confirmations follow.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        main.downloadFile(pdfUrl, "Other.pdf", 8);
        confirm("是否下载文件？");
        confirm("确认保存该文件?");
        DownloadManager dm = app.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(pdfUrl, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        // The download history row is keyed by the URL.
        assertNotNull(DbManager.getTableManager(DownLoadHistory.class).loadOne(pdfUrl));
        // the system saves the file and reports it once: it is opened once
        ShadowDownloadManager.ShadowRequest done = shadowOf(shadowOf(dm).getRequest(0));
        // Completion is played back by hand: status, destination, file contents, then the
        // broadcast with the request's id.
        done.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        File saved = new File(UrlConfig.filePrefix, "Documents/report.pdf"); // Robolectric keeps public folders outside the storage root
        shadowOf(dm).getRequest(0).setDestinationUri(android.net.Uri.fromFile(saved));
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), "PDF-BODY".getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, done.getId()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(nextView());
        // A single broadcast opens exactly one viewer.
        assertNull(nextView());
    }

    @Test
    public void batchDownloadToastsOnceAllFinish() throws Exception {
        BaseWebViewActivity.inGroupChat = true;
        String second = put("notes.txt", "TXT");
        // The list is given with a leading comma, separating two uploaded files.
        main.downloadMoreFile("," + pdfUrl + "," + second);
        confirm("是否下载文件？");
        await(() -> "已保存至".equals(String.valueOf(ShadowToast.getTextOfLatestToast()).substring(0, 4)));
        // Two files produce one toast in total.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(null, nextView()); // batch: nothing opened one by one

        new File(UrlConfig.downloadDir + "Haushalt Ivo.pdf").delete();
        // A single download after a batch must open the file again.
        main.downloadFile(pdfUrl, "Haushalt Ivo.pdf", 27); // a single download after the batch opens again
        confirm("是否下载文件？");
        await(() -> new File(UrlConfig.downloadDir + "Haushalt Ivo.pdf").exists());
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertNotNull(nextView());
    }

    @Test
    public void mediaWaitsForTranscodeAndExportsRelayList() throws Exception {
        BaseWebViewActivity.inGroupChat = true;
        // A URL the server has no file for yields a toast instead of a saved file.
        main.downloadFile(baseUrl + "/files/none/missing.mp4", "missing.mp4", 1);
        confirm("是否下载文件？");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("文件正在转换中...请稍候重试", ShadowToast.getTextOfLatestToast());

        new File(UrlConfig.downloadDir + "clip.mp4").delete();
        main.downloadFile(mp4Url, "clip.mp4", 8);
        confirm("是否下载文件？");
        await(() -> new File(UrlConfig.downloadDir + "clip.mp4").exists());

        // The server's private relayLists map is reached by reflection to add list j7 directly.
        Field f = ChatServer.class.getDeclaredField("relayLists");
        f.setAccessible(true);
        @SuppressWarnings("unchecked") Map<String, Object> relay = (Map<String, Object>) f.get(server);
        relay.put("j7", JSON.parseObject("{\"jielongId\":\"j7\",\"title\":\"Trip\",\"data\":[{\"name\":\"Ann\"}]}"));
        // The export request needs the session in prefs, as after a login.
        com.cydavio.wit.TheApp.PF.setCookie(server.login("1001")); // as a login stores it
        main.exportJielongxls("{\"jielongId\":\"j7\",\"title\":\"Trip\"}");
        File xls = new File(UrlConfig.DOWNLOAD_PATH + "Trip.xls");
        await(() -> xls.exists() && xls.length() > 0);
        // The written .xls must contain the name from the list's data entry.
        assertTrue(new String(Files.readAllBytes(xls.toPath()), StandardCharsets.UTF_8).contains("Ann"));
    }

    @Test
    public void updateDialogDownloadsApkWithProgressThenInstalls() throws Exception {
        String apk = put("app.apk", "APK");
        // Version code 99 is higher than the app's own, so an update is offered. finally re-seeds
        // 0, so later tests see no update dialog.
        server.seed("{\"version\":{\"family_versionCode\":\"99\",\"family_versionName\":\"9.9\",\"family_versionUrl\":\"" + apk + "\"}}");
        try {
            main.updateAppVersion();
            confirm("发现新版本9.9, 请下载更新。");
            await(() -> {
                Intent i = shadowOf(main).peekNextStartedActivity();
                // The installer intent is recognised by the package-archive MIME type.
                return i != null && "application/vnd.android.package-archive".equals(i.getType());
            });
            android.widget.TextView progress = null;
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                // Searches every shown dialog for the progress text; the last one found is kept.
                if (d.findViewById(com.cydavio.wit.R.id.processTv) != null) progress = d.findViewById(com.cydavio.wit.R.id.processTv);
            }
            // After the download finishes, the progress text reads 100%.
            assertEquals("100%", progress.getText().toString());
            assertEquals("1.0" + (UrlConfig.isDebug ? "（测试）" : ""), main.getAppVerName()); // the manifest's version
            assertEquals("1", main.getAppVerCode());
        } finally {
            server.seed("{\"version\":{\"family_versionCode\":\"0\"}}");
        }
    }
}
