/*
 * Process-wide singleton that owns three execution targets. A single-thread executor runs message
 * tasks one after another, in submission order. A cached pool runs network calls. A Handler posts
 * work to the main thread. All three are created eagerly with the class.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共用线程：消息按到达顺序在单线程处理，网络任务用线程池，主线程 Handler。
 */
public class ThreadPoolHelper {

    private static final ThreadPoolHelper INSTANCE = new ThreadPoolHelper();

    private final ExecutorService messageExecutor = Executors.newSingleThreadExecutor();
    /**
     * The cached pool starts new threads on demand and reuses idle ones, so concurrent network
     * tasks don't wait behind each other.
     */
    private final ExecutorService networkExecutor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ThreadPoolHelper getInstance() {
        return INSTANCE;
    }

    public ExecutorService getMessageExecutor() {
        return messageExecutor;
    }

    public ExecutorService getNetworkExecutor() {
        return networkExecutor;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}
