package com.cydavio.wit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cydavio.wit.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.ChatServer;

/** J12: the attendance photo from the page's call through the camera screen's result to the upload. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {

    static ChatServer server;
    static String baseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ChatServer();
        server.seed(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        server.seed("{\"version\":{\"family_versionCode\":\"0\"}}");
        String url = server.start(0);
        baseUrl = url.substring(0, url.length() - 1);
        System.setProperty("wit.base.url", baseUrl);
        System.setProperty("wit.ws.url", baseUrl.replace("http", "ws") + "/websocket");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    /** The page asks for a photo; the camera screen answers with the cropped file; returns the web view's last URL. */
    static String timecard(MainWebViewActivity main, String json, File photo) throws Exception {
        main.callAppPersonalTimecardImg(json);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CustomCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(273, camera.requestCode);
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // the picture as the content resolver reads it back
        shadowOf(main.getContentResolver()).registerInputStream(android.net.Uri.parse(photo.getPath()), new java.io.FileInputStream(photo));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra(BaseTimecardImgWebViewActivity.KEY_IMAGE_PATH, photo.getPath()));
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return main.webView.getUrl();
    }

    @Test
    public void childPhotoUploadsToItsPathAndAnswersThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BasePermissionWebViewActivity.CAMERA_PERMISSIONS);
        MainWebViewActivity main = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        File photo = new File(main.getCacheDir(), "child.jpeg");
        String js = timecard(main, "{\"uploadType\":1,\"studentId\":\"s7\"}", photo);
        assertEquals(main.getString(R.string.upload_img_success), ShadowToast.getTextOfLatestToast());
        assertTrue(js, js.startsWith("javascript:personalTimecardImgResultByApp(") && js.contains("/files/1/child.jpeg"));
    }

    @Test
    public void permissionReportReachesTheServer() throws Exception {
        MainWebViewActivity main = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        for (String c : server.login("1001").split(";")) {
            com.tencent.smtt.sdk.CookieManager.getInstance().setCookie(baseUrl, c);
        }
        java.lang.reflect.Field f = ChatServer.class.getDeclaredField("reports");
        f.setAccessible(true);
        java.util.Map<?, ?> reports = (java.util.Map<?, ?>) f.get(server);
        new com.cydavio.wit.mvp.upload.presenter.UploadPresenterCompl(main).sendUploadDetail("{\"camera\":\"granted\"}");
        for (int i = 0; i < 200 && reports.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(reports.containsValue("{\"camera\":\"granted\"}"));
    }


    @Test
    public void failedUploadDeletesThePhotoAndSaysSo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BasePermissionWebViewActivity.CAMERA_PERMISSIONS);
        MainWebViewActivity main = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        File photo = new File(main.getCacheDir(), "parent.jpeg");
        timecard(main, "{\"uploadType\":3,\"url\":\"/one/none.do?x=1\"}", photo);
        assertEquals(main.getString(R.string.upload_img_error), ShadowToast.getTextOfLatestToast());
        assertTrue(!photo.exists());
    }
}
