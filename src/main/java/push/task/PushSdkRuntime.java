/*
 * Singleton holding the SDK's init state and the pair of executors that tasks use. Construction
 * fetches the shared main-looper and background executors from ExecutorProvider, which forces
 * their lazy creation. getContext requires that PushSdkHelper.init has already stored a state.
 * awaitTask lets a background thread block for up to 10 s on a Task's outcome.
 */
package push.task;

import android.content.Context;
import android.os.Looper;

import log.Logger;

import com.hihonor.push.sdk.l_2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PushSdkRuntime {
    public static final PushSdkRuntime INSTANCE = new PushSdkRuntime();
    // SDK初始化状态
    public InitState state;
    public final ThreadPools executors;

    public PushSdkRuntime() {
        // These first calls create both shared executors; the later calls return the same
        // instances.
        ExecutorProvider.getIoExecutor();
        ExecutorProvider.getMainExecutor();
        final Executor backgroundExecutor = ExecutorProvider.getIoExecutor();

        final Executor mainExecutor = ExecutorProvider.getMainExecutor();

        final ThreadPools pools = new ThreadPools();
        pools.backgroundExecutor = backgroundExecutor;
        pools.mainExecutor = mainExecutor;
        this.executors = pools;
    }

    public Context getContext() {
        InitState state;
        // State is read under the same monitor that init writes it with; if no state is set, a
        // RuntimeException built from l_2.ERROR_NOT_INITIALIZED.a() is thrown.
        synchronized (INSTANCE) {
            state = this.state;
            if (state == null) {
                Logger.error("verifySdkInitialized sdk not initialized");
                throw new RuntimeException(l_2.ERROR_NOT_INITIALIZED.a());
            }
        }
        return state.context;
    }

    public boolean checkAvailable(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null.");
        }
        final PushInfo pushInfo = PushUtils.getPushInfo(context);
        // The SDK counts as available only when the availability code is exactly 0.
        return PushUtils.getAvailabilityCode(context, pushInfo) == 0;
    }

    public static Object awaitTask(PushSdkRuntime runtime, final Task task) throws InterruptedException, ExecutionException, TimeoutException {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        long timeout = 10000;
        boolean alreadyCompleted;

        // Waiting here would block the main looper for up to 10 s, so the call is refused on that
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()){
            throw new IllegalStateException("await must not be called on the UI thread");
        }

        // Completion is sampled under the task lock; if the task is already done, the latch is
        // skipped entirely.
        synchronized (task.lock) {
            alreadyCompleted = task.completed;
        }
        if (!alreadyCompleted) {
            final LatchListener latchListener = new LatchListener();
            // If the task completes between the check and this call, addListener runs the listener
            // at once, so the latch is still released.
            task.addListener(new SafeCompleteListener<>(latchListener));
            // Waits at most 10000 ms; a false return means the latch did not reach zero in time.
            boolean result = latchListener.latch.await(timeout, unit);
            if (!result) {
                throw new TimeoutException("Timed out waiting for Task");
            }
        }
        // Success means completed with no exception; otherwise the stored exception, which may be
        // null, is wrapped in an ExecutionException.
        if (task.isSuccessful()) {
            return task.getResult();
        }
        Exception e;
        synchronized (task.lock) {
            e = task.exception;
        }
        throw new ExecutionException(e);
    }
}
