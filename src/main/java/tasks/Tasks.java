/*
 * Static helpers around Task. await blocks the calling thread, which must not be the UI thread,
 * until the result can be read, registering a waiter with the task when needed. callInBackground
 * submits a Callable through one shared helper.
 */
package tasks;

import com.huawei.hmf.tasks.a.j_2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class Tasks {
    private static j_2 executor=new j_2();

    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        j_2.c("await must not be called on the UI thread");
        if (task.g()) {
            return j_2.b(task);
        } else {
            j_2.a_2 await = new j_2.a_2<>();
            task.c(await).b(await);
            await.a.await();
            return j_2.b(task);
        }
    }

    public static <TResult> Task<TResult> callInBackground(final Callable<TResult> callable) {

        return executor.a(TaskExecutors.a(), callable);
    }
}
