package com.cydavio.wit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cydavio.wit.R;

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

/** Issue 9: the page's bridge calls open the viewers and players at the right start page. */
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

    static String counter(android.app.Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(R.id.indexTv)).getText().toString();
    }

    @Test
    public void pageImagesOpenBrowserAtClickedImage() {
        MainWebViewActivity main = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        main.showImgSource(baseUrl + "/a.jpg," + baseUrl + "/b.jpg," + baseUrl + "/c.jpg", baseUrl + "/b.jpg");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowseImagesActivity.class.getName(), next.getComponent().getClassName());
        BrowseImagesActivity viewer = Robolectric.buildActivity(BrowseImagesActivity.class, next).setup().get();
        assertEquals("2/3", counter(viewer));
    }

    @Test
    public void attachmentsOpenMediaViewerAtClickedItem() {
        MainWebViewActivity main = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        main.showAttachment(baseUrl + "/a.jpg," + baseUrl + "/v.mp4," + baseUrl + "/c.jpg", "", baseUrl + "/c.jpg", "A,V,C");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        VideoActivity viewer = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        assertEquals("3/3", counter(viewer));
    }

    @Test
    public void playVideoOpensPlayerAndPathWithoutHttpClosesIt() {
        MainWebViewActivity main = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        main.playVideo("/files/1/v.mp4");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NoicVideoPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(baseUrl + "/files/1/v.mp4", next.getStringExtra("url"));
        NoicVideoPlayActivity player = Robolectric.buildActivity(NoicVideoPlayActivity.class, next).setup().get();
        assertTrue(!player.isFinishing());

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
        avatar.onActivityResult(20, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(avatar.getString(R.string.upload_img_success), ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:personalImgResultByApp('" + baseUrl + "/files/1/me.jpeg')", main.webView.getUrl());
    }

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
        assertEquals("content://com.cydavio.wit.android7.fileprovider/external/wit/media/v.mp4", play(local).getVideoURIString());
        assertEquals(baseUrl + "/files/1/v.mp4", play(baseUrl + "/files/1/v.mp4").getVideoPath());
    }
}
