/*
 * Builds RequestTransformers that end a request when a stop signal arrives. The signal is either a
 * chosen lifecycle event of an Activity or a matching tag on a PublishSubject. Lifecycle events
 * come from an app-wide callback registered on each call. That callback forwards only the target
 * activity's events into a BehaviorSubject and unregisters itself when the activity is destroyed.
 */
package rx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import transformer.RequestTransformer;

/**
 * 请求与界面生命周期、标签绑定：到指定事件或收到同标签的取消信号时结束请求。
 */
public class LifecycleUtil {

    /** 普通 Activity 也可用：经应用的生命周期回调取得该界面的事件 */
    public static <T> RequestTransformer<T> bindUntilEvent(Activity activity, final ActivityEvent event) {
        // Each call registers its own lifecycle callback, and only events equal to event stop the
        // request.
        return new RequestTransformer<>(events(activity).filter(new Predicate<ActivityEvent>() {
            @Override
            public boolean test(ActivityEvent value) {
                return value == event;
            }
        }));
    }

    public static <T> RequestTransformer<T> bindLifecycle(Activity activity, ActivityEvent event) {
        // Identical to bindUntilEvent.
        return bindUntilEvent(activity, event);
    }

    /** subject 发出与 tag 相同的值时结束请求 */
    public static <T> RequestTransformer<T> takeUntil(PublishSubject<String> subject, final String tag) {
        // A PublishSubject does not replay, so a cancel signal sent before the request subscribes
        // has no effect on it.
        return new RequestTransformer<>(subject.filter(new Predicate<String>() {
            @Override
            public boolean test(String value) {
                return tag.equals(value);
            }
        }));
    }

    private static BehaviorSubject<ActivityEvent> events(final Activity target) {
        // A BehaviorSubject replays its latest event. A request bound to DESTROY that subscribes
        // after the early DESTROY below is therefore still stopped at once.
        final BehaviorSubject<ActivityEvent> subject = BehaviorSubject.create();
        final Application app = target.getApplication();
        // A finishing or destroyed activity gets DESTROY at once and no callback, because a
        // destroyed one has already passed its onActivityDestroyed.
        if (target.isFinishing() || target.isDestroyed()) {
            subject.onNext(ActivityEvent.DESTROY);
            return subject;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private void emit(Activity activity, ActivityEvent event) {
                // The callback sees every activity in the app, and only the target's events pass.
                if (activity == target) {
                    subject.onNext(event);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                emit(activity, ActivityEvent.CREATE);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                emit(activity, ActivityEvent.START);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                emit(activity, ActivityEvent.RESUME);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                emit(activity, ActivityEvent.PAUSE);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                emit(activity, ActivityEvent.STOP);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == target) {
                    subject.onNext(ActivityEvent.DESTROY);
                    // Unregistering here releases the callback and its reference to target. An
                    // activity that is never destroyed keeps its callback registered.
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        return subject;
    }
}
