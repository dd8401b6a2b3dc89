// Stand-in for DevRing's HttpLoggingInterceptor (com.ljy.devring, not served): logs each request and the answer's code.
package com.ljy.devring.http.support.interceptor;

import com.ljy.devring.other.RingLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        RingLog.d("HttpLog", "--> " + request.method() + " " + request.url());
        // Only the method, URL, status code and time are logged, never headers or bodies, which
        // the library's logger can also log.
        Response response = chain.proceed(request);
        RingLog.d("HttpLog", "<-- " + response.code() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1000000 + "ms)");
        return response;
    }
}
