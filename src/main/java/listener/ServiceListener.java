/*
 * Listener for request and response body progress. On a read or write error it gets the progress
 * id along with the exception.
 */
package listener;

import com.ljy.devring.http.support.body.ProgressInfo;

/**
 * 进度监听：按 url 登记在 ApiClient 的监听表里（弱引用），由进度拦截器在读写请求/响应体时回调。
 */
public interface ServiceListener {

    void onProgress(ProgressInfo progressInfo);

    /** 读写请求/响应体出错；id 为该次进度的 id */
    void onProgressError(long id, Exception e);
}
