/*
 * Runs background tasks through one shared instance that lazily creates a cached thread pool on
 * first use. If creating the pool fails, the error is logged through HMSLog.
 */
package utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * the code thread manager
 *
 */
public final class ThreadManager {
  public static final ThreadManager INSTANCE = new ThreadManager();
  private ExecutorService executorService;
  private ThreadManager() {

  }

  private ExecutorService getThreadPool() {
    if (executorService == null) {
      try {
        executorService = Executors.newCachedThreadPool();
      } catch (Exception e) {
        HMSLog.error("create thread service error:" + e.getMessage());
      }
    }
    return executorService;
  }

  /**
   * Use ExecutorService to start the task thread
   *
   * @param task running  task
   */
  public void execute(Runnable task) {
    Executor executor = getThreadPool();
    if (executor != null) {
      executor.execute(task);
    } else {
      // Without a pool, each task gets its own new thread, so execution still happens.
      new Thread(task).start();
    }
  }
}
