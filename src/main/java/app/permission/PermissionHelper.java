/*
 * Checks and requests Android runtime permissions for the camera library's capture screen and
 * reports the outcome to a PermissionCallback. requestPermission wraps one permission array and
 * forwards it with a fixed request code to requestPermissions. That method either reports a grant
 * at once or asks the system, after handing the callback to the PictureCameraActivity.
 * onRequestPermissionsResult then turns the system's grant results into onGranted or onDenied.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.luck.lib.camerax.PictureCameraActivity;
import com.luck.lib.camerax.permissions.SimpleXPermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private PermissionHelper() {

    }

    /**
     * Created lazily by getInstance; the class has no instance fields, so the singleton carries no
     * per-request state.
     */
    private static PermissionHelper instance;

    /**
     * Returns true only if every listed permission is granted, checked against the application
     * context; an empty array returns true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The unlocked null test skips the lock once the instance exists. The second test inside the
     * lock keeps two racing threads from each creating one.
     */
    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Acts only when the activity is a PictureCameraActivity. For any other activity nothing is
     * requested and no callback fires.
     */
    private void requestPermissions(Activity activity, List<String[]> perms, int requestCode, PermissionCallback callback) {
        if (activity instanceof PictureCameraActivity) {
            // Before Android M, permissions are granted at install time, so the callback gets
            // onGranted at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (callback != null) {
                    callback.onGranted();
                }
                return;
            }
            // Collects only the permissions not yet granted, across all arrays. For example,
            // {CAMERA, RECORD_AUDIO} with CAMERA already granted asks for RECORD_AUDIO alone; if
            // nothing is missing, onGranted fires without a dialog.
            List<String> applyList = new ArrayList<>();
            for (String[] perm : perms) {
                for (String permission : perm) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        applyList.add(permission);
                    }
                }
            }
            if (applyList.size() > 0) {
                PictureCameraActivity pictureCameraActivity = (PictureCameraActivity) activity;
                // The callback is handed to the activity before the system request is made; the
                // helper itself keeps no reference to it.
                pictureCameraActivity.setPermissionsResultAction(callback);
                String[] applys = new String[applyList.size()];
                applyList.toArray(applys);
                ActivityCompat.requestPermissions(activity, applys, requestCode);
            } else {
                if (callback != null) {
                    callback.onGranted();
                }
            }
        }

    }

    /**
     * Any denied entry in the array yields onDenied. The callback is dereferenced without a check,
     * so it must be non-null here.
     */
    public void onRequestPermissionsResult(int[] grantedPermissionArray, PermissionCallback callback) {
        if (SimpleXPermissionUtil.isAllGranted(grantedPermissionArray)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    public void requestPermission(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String[]> perms = new ArrayList<>();
        perms.add(permissions);
        requestPermissions(activity, perms, 10086, callback);
    }

}
