/*
 * Process-wide holder of two lazily created executors: one that posts to the Android main looper,
 * and one pooled background executor. Both getters use double-checked locking on the shared lock
 * with volatile fields, so concurrent first calls create at most one instance of each.
 * getExecutorService instead builds a new pool on every call, and the caller owns that pool.
 */
package push.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorProvider {
	public static final ExecutorProvider INSTANCE = new ExecutorProvider();
	public final Object lock = new Object();
	public volatile Executor mainExecutor;
	public volatile ExecutorService ioExecutor;

	public static Executor getMainExecutor() {
		if(INSTANCE.mainExecutor == null) {
			synchronized(INSTANCE.lock) {
				if(INSTANCE.mainExecutor == null) {
					Handler handler = new Handler(Looper.getMainLooper());
					INSTANCE.mainExecutor = new HandlerExecutor(handler);
				}
			}
		}
		return INSTANCE.mainExecutor;
	}

	public static Executor getIoExecutor() {
		if(INSTANCE.ioExecutor == null) {
			synchronized(INSTANCE.lock) {
				if(INSTANCE.ioExecutor == null) {
					INSTANCE.ioExecutor = INSTANCE.createThreadPool();
				}
			}
		}
		return INSTANCE.ioExecutor;
	}

	public static ExecutorService getExecutorService() {
		return INSTANCE.createThreadPool();
	}

	/**
	 * The queue is unbounded, so offers never fail and the pool never grows past its single core
	 * thread, even though the maximum is 10; tasks run one after another, and the idle thread
	 * exits after 1 s because core timeout is allowed.
	 */
	public final ExecutorService createThreadPool() {
		// timeout = 1s, core = 1
		ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(1, 10, 1, TimeUnit.SECONDS,
				new LinkedBlockingQueue());
		poolExecutor.allowCoreThreadTimeOut(true);
		return poolExecutor;
	}
}
