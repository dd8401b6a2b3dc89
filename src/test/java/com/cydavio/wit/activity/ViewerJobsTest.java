/*
 * Robolectric tests check that the page's bridge calls open the image browser, the media viewer,
 * the video players and the avatar screen at the clicked item, and that save actions queue a
 * download of the right URL. A shared ChatServer is started once and storage is reset before each
 * test. Helpers read the viewer's "n/total" counter, give the app all-files access on a chosen
 * external directory, find a view by its exact text, wait for the i-th DownloadManager request and
 * drive the picture video player. Started screens are built from the intents the source screen
 * recorded.
 */
package com.cydavio.wit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cydavio.wit.R;
import com.cydavio.wit.db.YChatMsg;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.ChatServer;

/** The page's bridge calls open the viewers and players at the right start page. */
@RunWith(RobolectricTestRunner.class)
public class ViewerJobsTest {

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

    /**
     * Idling first applies any posted update to the counter before it is read.
     */
    static String counter(android.app.Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(R.id.indexTv)).getText().toString();
    }

    @Test
    public void pageImagesOpenBrowserAtClickedImage() throws Exception {
        // The file lies under the shadow external storage directory, so the viewer treats it as a
        // local picture.
        File local = new File(android.os.Environment.getExternalStorageDirectory(), "wit/pic.png"); // a picture on the phone
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), new byte[]{1, 2, 3});
        MainWebViewActivity main = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        // The clicked source is the second of three in the comma-separated list, so the counter
        // reads "2/3".
        main.showImgSource(baseUrl + "/a.jpg,file://" + local.getPath() + "," + baseUrl + "/c.jpg", "file://" + local.getPath());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowseImagesActivity.class.getName(), next.getComponent().getClassName());
        BrowseImagesActivity viewer = Robolectric.buildActivity(BrowseImagesActivity.class, next).setup().get();
        assertEquals("2/3", counter(viewer));
        android.view.ViewGroup pager = viewer.findViewById(R.id.viewPage);
        int localPages = 0;
        // With the middle page current, a ViewPager keeps one page each side, so all three pages
        // are present here.
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View photo = pager.getChildAt(i).findViewById(R.id.phoneView);
            if (photo.getVisibility() == android.view.View.VISIBLE) { // the local page: its file is loaded into the photo view
                org.junit.Assert.assertNotNull(photo.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
                localPages++;
            }
        }
        assertEquals(1, localPages);
    }

    @Test
    public void attachmentsOpenMediaViewerAtClickedItem() {
        MainWebViewActivity main = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        // The clicked item is the last of the three, so the mixed image and video viewer opens at
        // "3/3".
        main.showAttachment(baseUrl + "/a.jpg," + baseUrl + "/v.mp4," + baseUrl + "/c.jpg", "", baseUrl + "/c.jpg", "A,V,C");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        VideoActivity viewer = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        assertEquals("3/3", counter(viewer));
    }

    @org.junit.Before
    public void storage() {
        // Runs before every test here, ahead of any activity being built.
        FileJobsTest.resetStorage();
    }

    static void allowAllFiles() {
        // External storage is moved to the app's file prefix with a "wit" directory, and the
        // manage-external-storage app op is allowed for this app's uid so all-files checks pass.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(Paths.get(config.UrlConfig.filePrefix));
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("wit");
        android.content.Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Depth-first search returning the first view whose text equals the given string exactly, or
     * null if none does.
     */
    static android.view.View text(android.view.View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = text(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static String enqueued(int i) {
        android.app.DownloadManager dm = RuntimeEnvironment.getApplication().getSystemService(android.app.DownloadManager.class);
        // Up to 20 steps of 500 ms on the looper clock, without real sleeping, until request i
        // exists; if it never does, getRequest fails.
        for (int t = 0; t < 20 && shadowOf(dm).getRequestCount() <= i; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        return shadowOf(shadowOf(dm).getRequest(i)).getUri().toString();
    }

    @Test
    public void chatViewerPagesSessionMediaFromMsgIdAndLongPressDownloads() throws Exception {
        allowAllFiles();
        MainWebViewActivity main = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        // Each entry is "file category:file name", split below into the message's category and
        // URL.
        String[] kinds = {"4:a.jpg", "2:v.mp4", "10:t.txt", "4:c.jpg"}; // 10: not a medium, left out
        for (int i = 0; i < kinds.length; i++) {
            YChatMsg m = new YChatMsg();
            // Ids run from 900 to 903, and times equal the index, so time order follows the array
            // order.
            m.setId(900L + i);
            m.setSession_id("77");
            m.setUseraccount_id("1001");
            m.setFileCategory(Integer.parseInt(kinds[i].split(":")[0]));
            m.setMsg_time((long) i);
            m.setCreate_at((long) i);
            m.setContent("{\"url\":\"" + baseUrl + "/files/9/" + kinds[i].split(":")[1] + "\"}");
            app.db.DbManager.getTableManager(YChatMsg.class).insertOrReplaceOne(m);
        }
        // Message 903 is c.jpg, the last of the three media left after the text file is dropped,
        // so the viewer shows "3/3" at zero-based item 2.
        main.showChatImgSource("", "77", "903");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<VideoActivity> shown = Robolectric.buildActivity(VideoActivity.class, next).setup();
        VideoActivity viewer = shown.get();
        assertEquals("3/3", counter(viewer));
        androidx.viewpager.widget.ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        android.view.View image = null;
        // Only a page showing an image has its large image view visible; the last such page found
        // is the one pressed.
        for (androidx.fragment.app.Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            android.view.View v = f.getView().findViewById(R.id.largeImageView);
            if (v.getVisibility() == android.view.View.VISIBLE) image = v;
        }
        image.performLongClick();
        FileJobsTest.confirm("确认保存该文件?");
        // After the save is confirmed, the first queued download is the clicked picture's URL.
        assertEquals(baseUrl + "/files/9/c.jpg", enqueued(0));
        // a download that fails after the viewer closed is only told
        com.cydavio.wit.fragment.VideoImgFragment page = (com.cydavio.wit.fragment.VideoImgFragment) viewer.getSupportFragmentManager().getFragments().get(0);
        shown.destroy();
        // The test passes if reporting the error to a page whose screen is gone throws nothing.
        page.onDownloadFileError(new com.ljy.devring.http.support.throwable.HttpThrowable(1000, "下载失败", null));
    }

    @Test
    public void playVideoOpensPlayerAndPathWithoutHttpClosesIt() throws Exception {
        MainWebViewActivity main = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        // A path without a host is made absolute with the base URL before the player starts.
        main.playVideo("/files/1/v.mp4");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NoicVideoPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(baseUrl + "/files/1/v.mp4", next.getStringExtra("url"));
        NoicVideoPlayActivity player = Robolectric.buildActivity(NoicVideoPlayActivity.class, next).setup().get();
        assertTrue(!player.isFinishing());
        allowAllFiles();
        // The download control is found by its label inside the player view; two confirmations
        // follow in turn.
        text(player.findViewById(R.id.nice_video_player), "下载").performClick();
        FileJobsTest.confirm("确认下载该视频?");
        FileJobsTest.confirm("确认保存该文件?");
        assertEquals(baseUrl + "/files/1/v.mp4", enqueued(0));

        // A url that does not start with http makes the player finish at once and say so.
        NoicVideoPlayActivity bad = Robolectric.buildActivity(NoicVideoPlayActivity.class,
                new Intent().putExtra("url", "/sdcard/v.mp4")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bad.isFinishing());
        assertEquals("播放视频路径异常！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarFromAlbumUploadsAndTellsThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BasePermissionWebViewActivity.CAMERA_PERMISSIONS);
        MainWebViewActivity main = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        // The current avatar path goes to the avatar screen as its picUrl extra.
        main.callAppPersonalImg("/files/0/old.jpg");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalImgActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/files/0/old.jpg", next.getStringExtra("picUrl"));
        PersonalImgActivity avatar = Robolectric.buildActivity(PersonalImgActivity.class, next).setup().get();
        File photo = new File(avatar.getCacheDir(), "me.jpeg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 9});
        LocalMedia media = new LocalMedia();
        media.setRealPath(photo.getPath());
        media.setPath(photo.getPath());
        media.setFileName("me.jpeg");
        shadowOf(avatar.getContentResolver()).registerInputStream(android.net.Uri.parse(photo.getPath()), new java.io.FileInputStream(photo));
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Request code 20 delivers the album pick straight to the avatar screen, which uploads the
        // file.
        avatar.onActivityResult(20, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(avatar.getString(R.string.upload_img_success), ShadowToast.getTextOfLatestToast());
        // The page gets the server's path for the upload through a javascript: call.
        assertEquals("javascript:personalImgResultByApp('/files/1/me.jpeg')", main.webView.getUrl());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BasePermissionWebViewActivity.STORAGE_PERMISSIONS);
        allowAllFiles();
        // The save offered on long press downloads the newly uploaded avatar from the server.
        avatar.findViewById(R.id.iv_personal_img).performLongClick(); // save the new avatar
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_pic).performClick();
        FileJobsTest.confirm("确认保存该文件?");
        assertEquals(baseUrl + "/files/1/me.jpeg", enqueued(0));
    }

    @Test
    public void avatarCameraBranchOpensCameraAndSaveDownloadsShownPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BasePermissionWebViewActivity.CAMERA_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BasePermissionWebViewActivity.STORAGE_PERMISSIONS);
        allowAllFiles();
        PersonalImgActivity avatar = Robolectric.buildActivity(PersonalImgActivity.class,
                new Intent().putExtra("picUrl", "/files/0/old.jpg")).setup().get();
        // The settings dialog offers the camera; the guard is reset so the camera option is not
        // taken as a double click.
        avatar.findViewById(R.id.iv_personal_setting).performClick();
        UploadJobsTest.noDoubleClick();
        android.content.pm.ResolveInfo systemCamera = new android.content.pm.ResolveInfo();
        systemCamera.activityInfo = new android.content.pm.ActivityInfo();
        systemCamera.activityInfo.packageName = "camera";
        systemCamera.activityInfo.name = "camera.Main";
        // The capture intent is given a resolving activity in the shadow package manager.
        shadowOf(avatar.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), systemCamera);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(avatar).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        avatar.findViewById(R.id.iv_personal_img).performLongClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_pic).performClick();
        FileJobsTest.confirm("确认保存该文件?");
        // No photo was taken, so saving downloads the avatar the screen was opened with.
        assertEquals(baseUrl + "/files/0/old.jpg", enqueued(0));
    }

    /**
     * Builds the player for the given path, taps play, asserts the view is started and returns its
     * shadow for the URI checks.
     */
    static org.robolectric.shadows.ShadowVideoView play(String path) {
        PictureVideoPlayActivity a = Robolectric.buildActivity(PictureVideoPlayActivity.class,
                new Intent().putExtra("video_path", path)).setup().get();
        a.findViewById(R.id.iv_play).performClick();
        org.robolectric.shadows.ShadowVideoView v = shadowOf((android.widget.VideoView) a.findViewById(R.id.video_view));
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, v.getCurrentVideoState());
        return v;
    }

    @Test
    public void localVideoPlaysThroughFileProviderAndServerVideoByUrl() {
        String local = android.os.Environment.getExternalStorageDirectory() + "/wit/media/v.mp4";
        // A local file under external storage plays through the FileProvider's content URI, while
        // a server URL is passed as a plain path.
        assertEquals("content://com.cydavio.wit.android7.fileprovider/external/wit/media/v.mp4", play(local).getVideoURIString());
        assertEquals(baseUrl + "/files/1/v.mp4", play(baseUrl + "/files/1/v.mp4").getVideoPath());
    }
}
