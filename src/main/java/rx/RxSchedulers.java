/*
 * Supplies RxJava's IO scheduler as the thread pool for background work.
 */
package rx;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * 后台任务线程。
 */
public class RxSchedulers {

    public static Scheduler background() {
        return Schedulers.io();
    }
}
