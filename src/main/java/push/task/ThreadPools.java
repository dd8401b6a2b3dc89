/*
 * Pair of executors shared by the runtime; dispatch wraps a request, an int and a string in a w_2
 * runnable and runs it on the main executor.
 */
package push.task;

import com.hihonor.push.sdk.w_2;

import java.util.concurrent.Executor;

public class ThreadPools {
    public Executor mainExecutor;
    public Executor backgroundExecutor;

    public static void dispatch(ThreadPools threadPool, ApiRequest apiRequest, int i, String string) {
        Executor mainExecutor = threadPool.mainExecutor;
        w_2 worker = new w_2(threadPool, apiRequest, i, string);
        mainExecutor.execute(worker);
    }
}
