package com.cydavio.wit.activity.test;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.q;

public class TestActivity extends AppCompatActivity {

    public static final String HTML_INDEX="/one/index.do";//index
    public static final String URL_LOGIN="/auth/token.do";//login

    private X5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        Log.i("login方法", "------start");
        webView = (X5WebView) findViewById(R.id.webview);
        webView.addJavascriptInterface(this,"android");
        webView.setWebViewClient(new LoginWebViewClient());

        webView.loadUrl("http://portal.example"+HTML_INDEX);

    }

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

        OkHttpClient client = new OkHttpClient.Builder().a(100L, TimeUnit.SECONDS).c(150L, TimeUnit.SECONDS).build();
        q.a_2 requestBody = new q.a_2();

        if(null!=params) {

            for(String s:params.keySet()) {
                requestBody.a(s, params.get(s));
            }
        }

        Request request = new Request.Builder().a("http://portal.example"+URL_LOGIN).a("POST",requestBody.a()).build();

        Response response = client.newCall(request).execute();
        Log.i("login方法", "------" + response.body().string());
        saveCookies(response);

    }

    /**
     * Save Cookies according to response headers
     * @param response
     */
    private void saveCookies(Response response) {

        Headers headers = response.headers();
        List<Cookie> cookies = Cookie.parseAll(response.a().a(), headers);
        StringBuilder builder = new StringBuilder();
        for (Cookie cookie:cookies) {
            String cookieName = cookie.a();
            String cookieValue = cookie.b();
            Log.i("login方法", "---------------cookieName="+cookieName);
            builder.append(cookieName + "=");
            builder.append(cookieValue + ";");
            Log.i("login方法", "---------------StringBuilder length="+builder.length());
        }
        syncCookies(getApplicationContext(), "http://portal.example", builder.toString());
    }

    /**
     * Writes the given cookies into the WebView cookie store.
     * @param context context, not used
     * @param url Domain name added to Cookie, a string value.
     * @param cookies cookies should be set.
     */
    private void syncCookies(Context context, String url, String cookies) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // cookies is a string of individual cookie name=value pairs separated by ;
        // (i.e. the value of the 'Cookie' header for http requests)
        String[] cookieLines = cookies.split(";");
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
