/*
 * Loads a portal page in an X5 web view and exposes this activity to the page's scripts as
 * "android". When the page calls userLogin, the credentials are posted as a form to the portal's
 * token endpoint with OkHttp. The cookies from the response are then written into the web view's
 * cookie store under the portal URL, so later page loads carry them.
 */
package com.cydavio.wit.activity.test;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.cydavio.wit.R;
import com.cydavio.wit.view.x5webview.X5WebView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import config.UrlConfig;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TestActivity extends AppCompatActivity {

    public static final String HTML_INDEX="/one/index.do";//index
    public static final String URL_LOGIN="/auth/token.do";//login
    //门户地址，取自设置 test.portal.url（运行、测试时指向本机）
    private static final String PORTAL_URL = UrlConfig.get("test.portal.url", "http://portal.example");

    private X5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        Log.i("login方法", "------start");
        webView = findViewById(R.id.webview);
        // Scripts reach methods marked @JavascriptInterface through window.android; only userLogin
        // is marked.
        webView.addJavascriptInterface(this,"android");
        webView.setWebViewClient(new LoginWebViewClient());

        webView.loadUrl(PORTAL_URL+HTML_INDEX);

    }

    /**
     * Sends the fields username, password and return=ajax. Any exception from the request is
     * caught and printed, so the page gets nothing back.
     */
    @JavascriptInterface
    public void userLogin(String username,String password) {

        Log.i("login方法", "------start----userLogin");


        Map<String, String> params = new HashMap<>();

        params.put("username", username);
        params.put("password", password);
        params.put("return", "ajax");

        try {
            postLogin(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the login form and stores the returned cookies.
     * @param params form fields
     * @throws Exception
     */
    private void postLogin(Map<String, String> params) throws Exception {

        // A new client per call, with 100 s connect and 150 s read timeouts. execute is
        // synchronous and blocks the calling thread until a response or a timeout.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(100L, TimeUnit.SECONDS).readTimeout(150L, TimeUnit.SECONDS).build();
        FormBody.Builder requestBody = new FormBody.Builder();

        // A null map sends an empty form instead of failing.
        if(null!=params) {

            for(String s:params.keySet()) {
                requestBody.add(s, params.get(s));
            }
        }

        Request request = new Request.Builder().url(PORTAL_URL+URL_LOGIN).method("POST",requestBody.build()).build();

        Response response = client.newCall(request).execute();
        // string() consumes the body, which can be read only once; the headers that saveCookies
        // needs stay available.
        Log.i("login方法", "------" + response.body().string());
        saveCookies(response);

    }

    /**
     * Save Cookies according to response headers
     * @param response
     */
    private void saveCookies(Response response) {

        Headers headers = response.headers();
        // parseAll reads every Set-Cookie header and checks each cookie against the request URL,
        // dropping those that fail to parse.
        List<Cookie> cookies = Cookie.parseAll(response.request().url(), headers);
        // Joins only names and values, for example "a=1;b=2;", and drops attributes such as path
        // and expiry.
        StringBuilder builder = new StringBuilder();
        for (Cookie cookie:cookies) {
            String cookieName = cookie.name();
            String cookieValue = cookie.value();
            Log.i("login方法", "---------------cookieName="+cookieName);
            builder.append(cookieName + "=");
            builder.append(cookieValue + ";");
            Log.i("login方法", "---------------StringBuilder length="+builder.length());
        }
        syncCookies(getApplicationContext(), PORTAL_URL, builder.toString());
    }

    /**
     * Writes the given cookies into the WebView cookie store.
     * @param context context, not used
     * @param url Domain name added to Cookie, a string value.
     * @param cookies cookies should be set.
     */
    private void syncCookies(Context context, String url, String cookies) {
        // The sync manager is created before use, and sync at the end writes the stored cookies
        // out.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // cookies is a string of individual cookie name=value pairs separated by ;
        // (i.e. the value of the 'Cookie' header for http requests)
        String[] cookieLines = cookies.split(";");
        // Splitting "a=1;b=2;" on ";" gives "a=1" and "b=2". split drops trailing empty strings,
        // so the final separator adds no empty entry, and each pair is set under the same url.
        for(String c: cookieLines) {
            Log.i("login方法", "---------------url="+url);
            cookieManager.setCookie(url, c);
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Webclient
     */
    public class LoginWebViewClient extends WebViewClient{
    }
}
