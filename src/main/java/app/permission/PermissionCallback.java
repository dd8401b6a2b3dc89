/*
 * Callback contract adding grant and denial notifications to the camera library's
 * permission-result callback.
 */
package app.permission;

import com.luck.lib.camerax.permissions.PermissionResultCallback;

public interface PermissionCallback extends PermissionResultCallback {

    void onGranted();

    void onDenied();

}
