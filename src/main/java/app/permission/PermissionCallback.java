package app.permission;

/**
 * onRequestPermissionsResult calls exactly one of these per result.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied();

}
