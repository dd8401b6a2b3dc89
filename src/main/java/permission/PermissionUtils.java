/*
 * Static helpers for the permission request flow: an API level test, Activity lookup from an
 * Activity or AndroidX Fragment, and a scan that collects permissions not yet granted.
 */
package permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    @TargetApi(Build.VERSION_CODES.M)
    static List<String> findDeniedPermissions(Activity activity, String... permission) {
        // Returns null below API 23; otherwise a list that is empty when everything is granted.
        if (!isAboveMarshmallow()) {
            return null;
        }

        List<String> denyPermissions = new ArrayList<>();
        for (String value : permission) {
            if (activity.checkSelfPermission(value) != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(value);
            }
        }

        return denyPermissions;
    }

    static Activity getActivity(Object activityOrFragment) {
        if (activityOrFragment instanceof Fragment) {
            return ((Fragment) activityOrFragment).getActivity();
        } else if (activityOrFragment instanceof Activity) {
            return (Activity) activityOrFragment;
        }

        // Null for any other object, and for a Fragment not attached to an activity.
        return null;
    }

    static boolean isAboveMarshmallow() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }
}
