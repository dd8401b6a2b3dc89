/*
 * Checks the in-app web shell end to end under Robolectric, using a fresh UrlVideoActivity opened
 * on PAGE before every test. Each test pulls the X5 view's WebViewClient or WebChromeClient and
 * calls its hooks directly, then reads the results from the shadow system WebView, the started
 * intents, the shown dialogs or static app state. Some hooks only show their effect after the main
 * looper runs, so the tests poll with waitFor instead of asserting at once. Static state such as
 * BaseWebViewActivity.inGroupChat, WebViewClientUtils.payType and the "resources" preference
 * outlives a test, so tests leave it in a known state.
 */
package com.cydavio.wit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.cydavio.wit.TheApp;
import com.cydavio.wit.view.x5webview.CustomWebViewClient;
import com.cydavio.wit.view.x5webview.WebViewClientUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.prefs.PrefsStore;
import config.UrlConfig;

/** The web-view shell, hosted by UrlVideoActivity, the smallest screen on BasePayWebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebShellTest {

    /**
     * Robolectric's shadow WebView only records loaded URLs, so nothing has to answer at this
     * address.
     */
    static final String PAGE = "http://127.0.0.1:9/five/app/wit/home";
    ActivityController<UrlVideoActivity> controller;
    UrlVideoActivity act;

    @Before
    public void open() {
        // setup() runs create, start and resume, so the page is already loaded and the bridges and
        // bus registration are in place when a test starts.
        controller = Robolectric.buildActivity(UrlVideoActivity.class, new Intent().putExtra("url", PAGE)).setup();
        act = controller.get();
    }

    /**
     * Idles the main looper and sleeps 50 ms per pass, for at most 200 passes (about 10 seconds),
     * then asserts the condition, so a load that never happens fails the test rather than hanging
     * it.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    String lastLoaded() {
        // The cast holds because the X5 view is backed by a system WebView in this environment;
        // the shadow then gives the last URL passed to loadUrl.
        return shadowOf((android.webkit.WebView) act.webView.getView()).getLastLoadedUrl();
    }

    /**
     * Stub JsResult whose confirmed field stays null until a callback runs, so a test can tell
     * "never answered" apart from cancel (false) and confirm (true).
     */
    static class Result implements JsResult {
        Boolean confirmed;

        public void cancel() {
            confirmed = false;
        }

        public void confirm() {
            confirmed = true;
        }
    }

    // Page loaded, bridges as android and app, bus registration while alive, page hooks, destroy
    @Test
    public void shellHostsPageAndTearsDown() {
        // The activity must load the "url" extra as given, with no rewriting.
        assertEquals(PAGE, act.webView.getUrl());
        android.webkit.WebView sys = (android.webkit.WebView) act.webView.getView();
        // The same activity object is exposed to page scripts under both names, so either name
        // reaches the same handlers.
        assertSame(act, shadowOf(sys).getJavascriptInterface("android"));
        assertSame(act, shadowOf(sys).getJavascriptInterface("app"));
        assertTrue(EventBus.getDefault().isRegistered(act));

        act.webView.getWebViewClient().onPageFinished(act.webView, PAGE);
        // Page finish ends with a javascript: load that alerts the page's href; this can happen
        // after the call returns, so it is polled.
        waitFor(() -> "javascript:alert(globalFn.gainHref())".equals(lastLoaded()));

        controller.pause().stop().destroy();
        // Destroy must release the web view and leave the bus, or the destroyed activity would
        // keep getting events.
        assertNull(act.webView);
        assertFalse(EventBus.getDefault().isRegistered(act));
    }

    // The page's route hooks set the group-chat flag
    @Test
    public void pageJumpsSetGroupChatFlag() {
        // Both route hooks are driven; the flag depends only on the target passed to
        // afterPageJump.
        act.beforePageJump(PAGE + "/x");
        act.afterPageJump("http://h/five/app/wit/appmessages/GroupChat?id=1");
        // A GroupChat or ClassGroup route sets the static flag; any other route, or a null target,
        // clears it without throwing.
        assertTrue(BaseWebViewActivity.inGroupChat);
        act.afterPageJump("http://h/five/app/wit/appmessages/ClassGroup");
        assertTrue(BaseWebViewActivity.inGroupChat);
        act.afterPageJump(PAGE);
        assertFalse(BaseWebViewActivity.inGroupChat);
        act.afterPageJump(null);
        assertFalse(BaseWebViewActivity.inGroupChat);
        // One of the jump hooks also leads to the same href-alert load as page finish.
        waitFor(() -> "javascript:alert(globalFn.gainHref())".equals(lastLoaded()));
    }

    // Title, progress, native alert/confirm, the face alert kept silently
    @Test
    public void chromeClientShowsTitleProgressAndDialogs() {
        WebChromeClient chrome = act.webView.getWebChromeClient();
        chrome.onReceivedTitle(act.webView, "班级圈");
        assertEquals("班级圈", act.titleView.getText().toString());
        // The literal "undefined" is ignored and the previous title stays, while an empty title
        // falls back to the loading text.
        chrome.onReceivedTitle(act.webView, "undefined");
        assertEquals("班级圈", act.titleView.getText().toString());
        chrome.onReceivedTitle(act.webView, "");
        assertEquals("正在加载", act.titleView.getText().toString());

        chrome.onProgressChanged(act.webView, 30);
        assertEquals(android.view.View.VISIBLE, act.progressBar.getVisibility());

        Result face = new Result();
        String faceJson = "{\"type\":\"face\",\"href\":\"/five/app\"}";
        // A JSON alert of type face counts as handled: the result is cancelled, no dialog appears,
        // and the raw JSON is kept on TheApp.PF.
        assertTrue(chrome.onJsAlert(act.webView, PAGE, faceJson, face));
        assertEquals(Boolean.FALSE, face.confirmed);
        assertEquals(faceJson, TheApp.PF.getInterface());
        assertNull(ShadowAlertDialog.getLatestDialog());

        Result alert = new Result();
        chrome.onJsAlert(act.webView, PAGE, "保存成功", alert);
        // The dialog appears only after the main looper runs, and so does the result set by its
        // button.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("保存成功", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, alert.confirmed);

        Result confirm = new Result();
        // In the confirm dialog, the negative button must cancel the result.
        chrome.onJsConfirm(act.webView, PAGE, "删除吗？", confirm);
        shadowOf(Looper.getMainLooper()).idle();
        d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, confirm.confirmed);
    }

    // Tel:, WeChat pay link, goback.jsp, cached /appmessages/ page when the flag is on
    @Test
    public void specialLinksAreRouted() throws Exception {
        CustomWebViewClient client = (CustomWebViewClient) act.webView.getWebViewClient();
        // tel: links are handled in-app and become an ACTION_DIAL intent with the same URI.
        assertTrue(client.shouldOverrideUrlLoading(act.webView, "tel:10086"));
        Intent dial = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(act.webView, "weixin://wap/pay?prepayid=1"));
        // The weixin: pay link sets the static pay type and hands the URI to an outside activity;
        // the pay type is what makes the next resume load the result page.
        assertEquals("web_pay", WebViewClientUtils.payType);
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(act.getApplication()).getNextStartedActivity().getDataString());
        controller.pause().resume(); // back from WeChat: the H5 pay result page
        assertEquals(UrlConfig.buildUrl("/intfapp/pay/showresultapp.do"), act.webView.getUrl());

        // goback.jsp is consumed by the client, while a plain appmessages page loads normally as
        // long as the resources flag is not on.
        assertTrue(client.shouldOverrideUrlLoading(act.webView, "http://h/goback.jsp"));
        assertFalse(client.shouldOverrideUrlLoading(act.webView, "http://h/five/app/wit/appmessages/Chat.jsp"));

        File cached = new File(UrlConfig.getCacheRoot() + "/appmessages/Chat.html");
        cached.getParentFile().mkdirs();
        // An empty file is enough, since only the cached copy's existence decides the routing.
        new FileOutputStream(cached).close();
        PrefsStore.getInstance().putString("resources", "on");
        assertTrue(client.shouldOverrideUrlLoading(act.webView, "http://h/five/app/wit/appmessages/Chat.jsp?id=2"));
        // The .jsp route maps to the .html file under the cache root, and the query string is
        // kept.
        assertEquals("file:" + UrlConfig.getCacheRoot() + "/appmessages/Chat.html?id=2", lastLoaded());
        // Resets the preference so later tests see the default routing again.
        PrefsStore.getInstance().putString("resources", "off");
    }

    // An image on external storage is served to the page from disk
    @Test
    public void localImageServedToPage() throws Exception {
        // a phone's primary storage path, which the client looks for in the request
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().getBasePath().resolve("storage/emulated/0"));
        // Three known bytes let the response body be checked by size.
        File img = new File(Environment.getExternalStorageDirectory(), "wit/uimages/a.png");
        img.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(img)) {
            out.write(new byte[]{1, 2, 3});
        }
        CustomWebViewClient client = (CustomWebViewClient) act.webView.getWebViewClient();
        WebResourceRequest req = request(Uri.fromFile(img));
        // The permission check runs before the disk is read, so without the grant the request
        // falls through to the web view.
        assertNull("no storage permission, no local file", client.shouldInterceptRequest(act.webView, req));

        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebResourceResponse res = client.shouldInterceptRequest(act.webView, req);
        assertNotNull(res);
        assertEquals("image/png", res.getMimeType());
        assertEquals(3, res.getData().available());
    }

    /**
     * Builds a bare GET sub-resource request with no headers, gesture or redirect; only the URI
     * varies.
     */
    static WebResourceRequest request(Uri uri) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return uri;
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
