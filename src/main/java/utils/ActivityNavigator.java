/*
 * Starts activities by class. The forward routes start, startActivity and open all pass their
 * arguments straight to navigate. navigate copies an optional Bundle into the Intent extras and
 * can finish the caller. startForResult builds the same kind of Intent but starts it for a result
 * under a request code.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转：Bundle 作为 extras，finishCaller 为 true 时关闭当前界面。
 */
public class ActivityNavigator {

    public static void navigate(Context context, Class<?> target, boolean finishCaller, Bundle bundle) {
        Intent intent = new Intent(context, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // A Context that is not an Activity, such as an Application, has no task to join, so
        // FLAG_ACTIVITY_NEW_TASK is needed or Android rejects the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // finish runs only after startActivity has been called. A non-Activity context has nothing
        // to finish, so finishCaller is ignored for it.
        if (finishCaller && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void start(Activity activity, Class<?> target, boolean finishCaller, Bundle bundle) {
        navigate(activity, target, finishCaller, bundle);
    }

    public static void startActivity(Activity activity, Class<?> target, boolean finishCaller, Bundle bundle) {
        navigate(activity, target, finishCaller, bundle);
    }

    public static void open(Activity activity, Class<?> target, boolean finishCaller, Bundle bundle) {
        navigate(activity, target, finishCaller, bundle);
    }

    /**
     * Gives no finish option, because the caller must stay alive to receive onActivityResult for
     * requestCode.
     */
    public static void startForResult(Activity activity, int requestCode, Class<?> target, Bundle bundle) {
        Intent intent = new Intent(activity, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
