/*
 * Entry point that stores the application context in the shared runtime and may queue an InitTask.
 * The boolean argument becomes the state's initialized flag, and the InitTask is submitted to the
 * runtime's background executor, through a u_2 wrapper, only when the first call passes true.
 */
package push.task;

import android.content.Context;

import com.hihonor.push.sdk.u_2;

public class PushSdkHelper {
    public static final PushSdkHelper INSTANCE = new PushSdkHelper();
    public static PushSdkHelper getInstance() {
        return INSTANCE ;
    }

    /**
     * init Push SDK
     */
    public void init(Context context, boolean debug){
        final PushSdkRuntime runtime = PushSdkRuntime.INSTANCE;
        final InitState s = new InitState();
        // Only the application context is kept, so the long-lived runtime singleton does not hold
        // on to the caller's activity or service.
        s.context = context.getApplicationContext();
        InitState.setInitialized(s, debug);
        boolean init;
        // Locking on the runtime makes the first call win: later calls leave the stored state
        // untouched and never queue a task.
        synchronized (runtime) {
            if (runtime.state == null) {
                runtime.state = s;
                init = s.initialized;
            } else {
                init = false;
            }
        }
        if (init) {
            final ThreadPools pools = runtime.executors;
            final InitTask task = new InitTask(runtime, true);
            pools.backgroundExecutor.execute(new u_2(pools, task, null));
        }
    }

    /**
     * Delegates to the runtime, which throws NullPointerException for a null context.
     */
    public boolean isAvailable(Context context){
        return PushSdkRuntime.INSTANCE.checkAvailable(context);
    }
}
