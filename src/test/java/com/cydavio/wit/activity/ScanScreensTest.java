/*
 * Tests the two QR scanners, the scan result screen, the sound recorder and the URL video screen,
 * each built directly with Robolectric. For both scanners, decoded text is fed straight into the
 * screen's result callback, and the same two helpers check what follows. In web mode
 * (isBarcodeStyle true, callBack "onScan"), the text is written into the static page as an escaped
 * JavaScript call; in plain mode, ScanResultActivity opens; and a download link shows a tip that
 * finishes the screen only after it is confirmed. The recorder is driven with synthetic touches,
 * and its denial path with a denied permission result.
 */
package com.cydavio.wit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cydavio.wit.R;
import com.cydavio.wit.view.x5webview.X5WebView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.king.camera.scan.AnalyzeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The scanners, the scan result, the sound recorder and the URL video screens. */
@RunWith(RobolectricTestRunner.class)
public class ScanScreensTest {

    private static Intent web(Class<?> c) {
        // These extras select web mode and name the page function that gets the result.
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("isBarcodeStyle", true).putExtra("callBack", "onScan");
    }

    private static Intent plain(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /** Web mode: the page's callback gets the escaped text; otherwise ScanResultActivity opens with it. */
    private static void assertResultHandling(Activity webMode, Runnable feedWeb, X5WebView page, Activity other, Runnable feedOther) {
        feedWeb.run();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:onScan('a\\'b')", page.getUrl());
        assertTrue(webMode.isFinishing());

        feedOther.run();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(other).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("WIFI:S:home;", next.getStringExtra("value"));
        assertTrue(other.isFinishing());
    }

    /**
     * The tip keeps the scanner open until its positive button is pressed, which then finishes it.
     */
    private static void assertDownloadTip(Activity scanner) {
        AlertDialog tip = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(tip);
        assertEquals("欢迎使用云帆！", shadowOf(tip).getMessage().toString());
        assertFalse(scanner.isFinishing());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(scanner.isFinishing());
    }

    private static AnalyzeResult<Result> decoded(String text) {
        // An empty NV21 frame with no result points; only the text and the QR format matter to the
        // screens.
        return new AnalyzeResult<>(new byte[0], ImageFormat.NV21, null, new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    @Test
    public void qrCodeScanResultGoesToPageResultScreenOrTip() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        X5WebView page = new X5WebView(RuntimeEnvironment.getApplication());
        // The static page must be set before the web-mode screen is built, because that is where
        // it writes the result.
        QRCodeScanActivity.webView = page;
        final QRCodeScanActivity webMode = Robolectric.buildActivity(QRCodeScanActivity.class, web(QRCodeScanActivity.class)).setup().get();
        final QRCodeScanActivity other = Robolectric.buildActivity(QRCodeScanActivity.class, plain(QRCodeScanActivity.class)).setup().get();
        assertResultHandling(webMode, () -> webMode.onScanResultCallback(decoded("a'b")), page,
                other, () -> other.onScanResultCallback(decoded("WIFI:S:home;")));

        QRCodeScanActivity download = Robolectric.buildActivity(QRCodeScanActivity.class, plain(QRCodeScanActivity.class)).setup().get();
        // A share-download link gives the welcome tip instead of a result screen.
        download.onScanResultCallback(decoded("http://h/share/app/download1.do?id=1"));
        assertDownloadTip(download);
    }

    @Test
    public void scanActivityDelegateResultAndCameraError() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        X5WebView page = new X5WebView(RuntimeEnvironment.getApplication());
        ScanActivity.webView = page;
        final ScanActivity webMode = Robolectric.buildActivity(ScanActivity.class, web(ScanActivity.class)).setup().get();
        final ScanActivity other = Robolectric.buildActivity(ScanActivity.class, plain(ScanActivity.class)).setup().get();
        // the scanner view hands decoded text to its delegate, the screen
        assertResultHandling(webMode, () -> webMode.onScanQRCodeSuccess("a'b"), page,
                other, () -> other.onScanQRCodeSuccess("WIFI:S:home;"));

        ScanActivity download = Robolectric.buildActivity(ScanActivity.class, plain(ScanActivity.class)).setup().get();
        download.onScanQRCodeSuccess("http://h/share/app/download1.do?id=1");
        assertDownloadTip(download);

        ScanActivity broken = Robolectric.buildActivity(ScanActivity.class, plain(ScanActivity.class)).setup().get();
        // A camera error shows the permission toast and finishes the screen.
        broken.onScanQRCodeOpenCameraError();
        assertEquals("打开相机出错，请检查是否已经打开相机权限", ShadowToast.getTextOfLatestToast());
        assertTrue(broken.isFinishing());
    }

    @Test
    public void scanResultLoadsUrlOrShowsTextWithCopyBackAndClose() {
        Intent url = plain(ScanResultActivity.class).putExtra("value", "http://127.0.0.1:9/page.html");
        ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class, url).setup().get();
        // A URL value loads in the web view and hides the text area.
        assertEquals("http://127.0.0.1:9/page.html", page.webView.getUrl());
        assertEquals(View.GONE, page.findViewById(R.id.contentLL).getVisibility());
        page.findViewById(R.id.closeBtn).performClick();
        assertTrue(page.isFinishing());

        Intent text = plain(ScanResultActivity.class).putExtra("value", "WIFI:S:home;");
        ScanResultActivity shown = Robolectric.buildActivity(ScanResultActivity.class, text).setup().get();
        assertEquals("WIFI:S:home;", ((TextView) shown.findViewById(R.id.contentTv)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.contentLL).getVisibility());
        // Copy puts the raw text on the clipboard and shows a toast.
        shown.findViewById(R.id.copyTv).performClick();
        ClipboardManager clipboard = (ClipboardManager) shown.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WIFI:S:home;", clipboard.getText().toString());
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
        shown.back(); // the page's back with no history closes the screen
        ShadowLooper.idleMainLooper();
        assertTrue(shown.isFinishing());
    }

    private static void touch(View v, int action) {
        // Down time and event time are the same instant; the touch lands at (1,1) with no meta
        // state.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    @Test
    public void soundRecordRecordsWhileHeldAndAnswersDenial() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SoundRecordActivity rec = Robolectric.buildActivity(SoundRecordActivity.class, plain(SoundRecordActivity.class)).setup().get();
        TextView button = rec.findViewById(R.id.button);
        // Holding the button starts recording and changes its label; releasing it returns
        // RESULT_OK with the path of an .amr file in an existing directory, then finishes.
        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals("松开完成", button.getText().toString());
        assertTrue(rec.isRecording);
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
        String path = shadowOf(rec).getResultIntent().getData().getPath();
        assertTrue(path, path.endsWith(".amr") && new File(path).getParentFile().isDirectory());
        assertTrue(rec.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        SoundRecordActivity denied = Robolectric.buildActivity(SoundRecordActivity.class, plain(SoundRecordActivity.class)).setup().get();
        // A denial with request code 102 shows the settings dialog; its negative button finishes
        // the screen.
        denied.onRequestPermissionsResult(102, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestDialog(); // never to be asked again: go to settings
        assertEquals("录音权限被拒绝，请在权限管理中开启", shadowOf(settings).getMessage().toString());
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(denied.isFinishing());
    }

    @Test
    public void urlVideoLoadsItsUrlAndCloses() {
        Intent intent = plain(UrlVideoActivity.class).putExtra("url", "http://127.0.0.1:9/video.mp4");
        UrlVideoActivity video = Robolectric.buildActivity(UrlVideoActivity.class, intent).setup().get();
        // The url extra is loaded unchanged, and close finishes the screen.
        assertEquals("http://127.0.0.1:9/video.mp4", video.webView.getUrl());
        video.findViewById(R.id.closeBtn).performClick();
        assertTrue(video.isFinishing());
    }
}
