/*
 * Robolectric tests follow picture work from the page's bridge calls through the camera, clip,
 * crop and picker screens to uploads at an in-process ChatServer, and check what the page and the
 * user are told. Each test builds its own activities; results of started screens are fed back with
 * receiveResult or by calling onActivityResult directly, as the system would. Uploads finish on
 * background threads, so tests pump the main looper in bounded loops until a toast, a web view URL
 * or a server report appears. Helpers write real JPEG files of set sizes, read decoded sizes back,
 * reset the picture selector's double-click guard and run a started screen to hand back its
 * result.
 */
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

/** The attendance photo from the page's call through the camera screen's result to the upload. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {

    static ChatServer server;
    static String baseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ChatServer();
        server.seed(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        // This version data is added on top of the shared fixture.
        server.seed("{\"version\":{\"family_versionCode\":\"0\"}}");
        String url = server.start(0);
        // Same slash-stripping as in the other test classes: the returned URL is assumed to end in
        // "/".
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
        // The bridge call starts the camera screen for a result, which is taken from the shadow
        // just after.
        main.callAppPersonalTimecardImg(json);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CustomCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The result is later routed by this request code, so the result delivery below reaches
        // the timecard handler.
        assertEquals(273, camera.requestCode);
        // The file must exist before the result arrives, since the result carries only its path.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // the picture as the content resolver reads it back
        shadowOf(main.getContentResolver()).registerInputStream(android.net.Uri.parse(photo.getPath()), new java.io.FileInputStream(photo));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra(BaseTimecardImgWebViewActivity.KEY_IMAGE_PATH, photo.getPath()));
        // Up to 200 rounds of 50 ms; the upload outcome, success or failure, is reported by a
        // toast, which ends the loop.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The page is answered by loading a javascript: URL, so getUrl returns the last script
        // sent.
        return main.webView.getUrl();
    }

    @Test
    public void childPhotoUploadsToItsPathAndAnswersThePage() throws Exception {
        // With the permission granted in advance the call goes straight to the camera instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BasePermissionWebViewActivity.CAMERA_PERMISSIONS);
        MainWebViewActivity main = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        File photo = new File(main.getCacheDir(), "child.jpeg");
        String js = timecard(main, "{\"uploadType\":1,\"studentId\":\"s7\"}", photo);
        assertEquals(main.getString(R.string.upload_img_success), ShadowToast.getTextOfLatestToast());
        // The reply calls the page's result function with a path ending in the uploaded file's
        // name.
        assertTrue(js, js.startsWith("javascript:personalTimecardImgResultByApp(") && js.contains("/child.jpeg"));
    }

    @Test
    public void permissionReportReachesTheServer() throws Exception {
        MainWebViewActivity main = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        // The login string holds several cookies separated by ";", each set on its own for the
        // base URL.
        for (String c : server.login("1001").split(";")) {
            com.tencent.smtt.sdk.CookieManager.getInstance().setCookie(baseUrl, c);
        }
        // The server's reports map is read by reflection and checked for the sent JSON.
        java.lang.reflect.Field f = ChatServer.class.getDeclaredField("reports");
        f.setAccessible(true);
        java.util.Map<?, ?> reports = (java.util.Map<?, ?>) f.get(server);
        new com.cydavio.wit.mvp.upload.presenter.UploadPresenterCompl(main).sendUploadDetail("{\"camera\":\"granted\"}");
        // The presenter posts in the background; the loop waits up to about 10 s for the server to
        // record it.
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
        // A url the server does not serve makes the upload fail.
        timecard(main, "{\"uploadType\":3,\"url\":\"/one/none.do?x=1\"}", photo);
        assertEquals(main.getString(R.string.upload_img_error), ShadowToast.getTextOfLatestToast());
        // After the failure the photo is gone from the cache directory.
        assertTrue(!photo.exists());
    }

    /** PictureSelector ignores a second open within 600 ms of the last, counted across tests */
    static void noDoubleClick() throws Exception {
        java.lang.reflect.Field last = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // A negative last-click time keeps the gap to now larger than the guard's window, so the
        // next open is not dropped.
        last.set(null, -10_000L);
    }

    /**
     * A blank bitmap compressed to JPEG at quality 90; decoders report exactly the width and
     * height given.
     */
    static File picture(File f, int w, int h) throws Exception {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    static int[] size(String path) {
        android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
        // Only the bounds are decoded, no pixels; a missing or undecodable file leaves both values
        // at -1.
        o.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, o);
        return new int[]{o.outWidth, o.outHeight};
    }

    /** Runs the started activity for result and hands its result back, as the system does. */
    static ShadowActivity.IntentForResult answer(Activity host, Class<? extends Activity> screen) {
        // Works for screens that set their result during setup: the result code and intent read
        // after setup are handed back to the host for the same request.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(screen, started.intent).setup().get();
        shadowOf(host).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        return started;
    }

    @Test
    public void cameraShotClipsTo600x800AndGalleryPickReturnsItsCrop() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BasePermissionWebViewActivity.CAMERA_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BasePermissionWebViewActivity.STORAGE_PERMISSIONS);
        // The upload type is passed in as a string and must come back unchanged in the result.
        Intent ask = new Intent().putExtra("uploadType", "2");
        CustomCameraActivity camera = Robolectric.buildActivity(CustomCameraActivity.class, ask).setup().get();
        // the camera does not bind here: the shot is a saved picture, as takePhoto leaves it
        java.lang.reflect.Field shot = CustomCameraActivity.class.getDeclaredField("lastImagePath");
        shot.setAccessible(true);
        shot.set(null, picture(new File(camera.getExternalCacheDir(), "shot.jpeg"), 1200, 1200).getPath());
        // Save opens the clip screen with request code 21; answer runs it and returns its result
        // to the camera screen, which then sets its own result.
        camera.findViewById(R.id.save_button).performClick();
        assertEquals(21, answer(camera, com.githang.clipimage.ClipImageActivity.class).requestCode);
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals("2", result.getStringExtra("uploadType"));
        // A square 1200×1200 shot comes back clipped to 600 wide and 800 high.
        assertEquals(600, size(result.getStringExtra(CustomCameraActivity.KEY_IMAGE_PATH))[0]);
        assertEquals(800, size(result.getStringExtra(CustomCameraActivity.KEY_IMAGE_PATH))[1]);

        CustomCameraActivity gallery = Robolectric.buildActivity(CustomCameraActivity.class, ask).setup().get();
        // The guard is reset just before the gallery opens, or a recent open from another test
        // would swallow the click.
        noDoubleClick();
        gallery.findViewById(R.id.iv_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(23, pick.requestCode);
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath("/sdcard/DCIM/a.jpg");
        // With cut set, the screen returns the cut path, not the original path.
        media.setCut(true);
        media.setCutPath("/cache/a_crop.jpg");
        java.util.ArrayList<com.luck.picture.lib.entity.LocalMedia> picked = new java.util.ArrayList<>();
        picked.add(media);
        // putIntentResult packs the list in the form the picker returns, so the camera screen
        // reads it as a real pick.
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, com.luck.picture.lib.basic.PictureSelector.putIntentResult(picked));
        assertEquals("/cache/a_crop.jpg", shadowOf(gallery).getResultIntent().getStringExtra(CustomCameraActivity.KEY_IMAGE_PATH));
    }

    @Test
    public void galleryCropEngineCutsThreeByFourAndPreviewOpens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BasePermissionWebViewActivity.STORAGE_PERMISSIONS);
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        noDoubleClick();
        // The 3 and 4 set the crop aspect later used by the engine; 20 is the request code checked
        // next.
        app.picture.PictureSelectHelper.openImageGallery(host, false, 3, 4, false, 20);
        assertEquals(20, shadowOf(host).getNextStartedActivityForResult().requestCode);
        // The crop engine is taken from the selector's global config that the open call set up.
        com.luck.picture.lib.engine.CropFileEngine engine = com.luck.picture.lib.config.SelectorProviders.getInstance().getSelectorConfig().cropFileEngine;
        androidx.fragment.app.Fragment fragment = new androidx.fragment.app.Fragment();
        // onStartCrop needs a fragment attached to the host; commitNow attaches it at once.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "selector").commitNow();
        File src = picture(new File(host.getCacheDir(), "wide.jpeg"), 1200, 900);
        File dest = new File(host.getCacheDir(), "wide_crop.jpeg");
        // Request code 69 is passed through; the crop screen's start is then read from the host.
        engine.onStartCrop(fragment, android.net.Uri.fromFile(src), android.net.Uri.fromFile(dest), new java.util.ArrayList<>(), 69);
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        Activity ucrop = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(ucrop).getResultCode());
        assertEquals(android.net.Uri.fromFile(dest), shadowOf(ucrop).getResultIntent().getParcelableExtra("com.yalantis.ucrop.OutputUri"));
        // From a 1200×900 source a 3:4 crop keeps the full height of 900, so its width is 900 × 3
        // / 4 = 675.
        assertEquals(675, size(dest.getPath())[0]);
        assertEquals(900, size(dest.getPath())[1]);

        com.luck.picture.lib.entity.LocalMedia media = com.luck.picture.lib.entity.LocalMedia.generateLocalMedia(host, src.getPath());
        java.util.ArrayList<com.luck.picture.lib.entity.LocalMedia> data = new java.util.ArrayList<>();
        data.add(media);
        noDoubleClick();
        // The preview opens at index 0 of the one-item list, through the selector's transparent
        // screen.
        app.picture.PictureSelectHelper.openPreview2(host, 0, data);
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals("com.luck.picture.lib.basic.PictureSelectorTransparentActivity", preview.getComponent().getClassName());
    }

    @Test
    public void chatPictureUploadsAndIsShownOnThePage() throws Exception {
        // The session goes both to the web cookie store and to the app preferences, used by the
        // upload.
        String cookies = server.login("1001");
        for (String c : cookies.split(";")) com.tencent.smtt.sdk.CookieManager.getInstance().setCookie(baseUrl, c);
        com.cydavio.wit.TheApp.PF.setCookie(cookies);
        MainWebViewActivity main = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        // The session is inserted, given a creation time, saved, then read back by target to learn
        // its id.
        com.cydavio.wit.db.YChatMsgSession s = com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils.insertSession("1002", "2", "1002", "1002", "1002", "");
        s.setCreate_at(System.currentTimeMillis());
        com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils.saveSession(s);
        s = com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils.findSessionByTarget("2", "1002");
        // Opening the group chat sets which session the picked picture is sent to.
        main.initGroupChatMsg("{\"session_id\":\"" + s.getId() + "\",\"target_id\":\"1002\",\"msg_type\":\"chat_text\",\"target_type\":\"2\"}");
        File photo = picture(new File(main.getCacheDir(), "chat.jpeg"), 40, 30);
        shadowOf(main.getContentResolver()).registerInputStream(android.net.Uri.parse(photo.getPath()), new java.io.FileInputStream(photo));
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(photo.getPath());
        media.setFileName("chat.jpeg");
        media.setMimeType("image/jpeg");
        media.setWidth(40);
        media.setHeight(30);
        java.util.ArrayList<com.luck.picture.lib.entity.LocalMedia> picked = new java.util.ArrayList<>();
        picked.add(media);
        // The picker's result is delivered with request code 2020, which the main screen treats as
        // a chat picture.
        main.onActivityResult(2020, Activity.RESULT_OK, com.luck.picture.lib.basic.PictureSelector.putIntentResult(picked));
        // String.valueOf keeps the check from throwing while the web view has no URL yet.
        for (int i = 0; i < 200 && !String.valueOf(main.webView.getUrl()).contains("createNewGMDiv"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String js = main.webView.getUrl();
        assertTrue(js, js.startsWith("javascript:appNews.createNewGMDiv(") && js.contains("/chat.jpeg"));

        // a picture that cannot be read is not sent as an empty file
        shadowOf(main.getContentResolver()).registerInputStream(android.net.Uri.parse("/sdcard/DCIM/bad.jpeg"), new java.io.InputStream() {
            // Every read throws, so the file cannot be sent.
            public int read() throws java.io.IOException {
                throw new java.io.IOException("unreadable");
            }
        });
        // The same media object is still in the picked list, so changing it changes what the next
        // result carries.
        media.setPath("/sdcard/DCIM/bad.jpeg");
        media.setFileName("bad.jpeg");
        main.onActivityResult(2020, Activity.RESULT_OK, com.luck.picture.lib.basic.PictureSelector.putIntentResult(picked));
        // No success signal exists here, so a fixed two seconds of idling gives the failed send
        // time to settle.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The last script is still the one for the good picture; the unreadable file never reaches
        // the page.
        assertTrue(main.webView.getUrl(), !main.webView.getUrl().contains("/bad.jpeg"));
    }
}
