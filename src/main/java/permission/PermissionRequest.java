/*
 * Requests runtime permissions for an Activity and reports success by reflection. Callers chain
 * from(activity), setRequestCode and setPermissions, then execute; requestCode stays 0 if never
 * set. execute asks the system only for permissions still denied. When none are denied, or below
 * API 23, it calls the target's own method tagged PermissionGranted whose value equals
 * requestCode, and calls nothing if no such method exists.
 */
package permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import androidx.fragment.app.Fragment;

import annotation.PermissionDenied;
import annotation.PermissionGranted;
import annotation.PermissionRationale;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class PermissionRequest extends PermissionUtils {

    private Object target = null;
    private int requestCode;
    private String[] permissions;

    private PermissionRequest(Object target) {
        this.target = target;
    }

    /**
     * Calls the first declared method tagged PermissionGranted whose value equals requestCode; if
     * none matches, nothing is called.
     */
    private static void invokeAnnotatedMethod(Object obj, int requestCode) {
        Class objClass = obj.getClass();
        Method method = findAnnotatedMethod(objClass, PermissionGranted.class, requestCode);
        invokeMethod(obj, method);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void requestPermissions(Object target, int requestCode, String[] permissions) {
        // Below API 23 permissions are granted at install time, so the granted callback runs at
        // once.
        if (!isAboveMarshmallow()) {
            invokeAnnotatedMethod(target, requestCode);
            return;
        }

        List<String> deniedPermissions = findDeniedPermissions(getActivity(target), permissions);
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            // go to requestPermissions
            if (target instanceof Activity) {
                ((Activity) target).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            } else if (target instanceof Fragment) {
                ((Fragment) target).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]),
                        requestCode);
            } else {
                // Only an Activity or an AndroidX Fragment can issue the system request.
                throw new IllegalArgumentException(target.getClass().getName() + " is not supported");
            }
        } else {
            // request success
            invokeAnnotatedMethod(target, requestCode);
        }
    }

    private static void invokeMethod(Object target, Method method) {
        invokeMethodWithArgs(target, method);
    }

    /**
     * A null method does nothing. setAccessible allows private callbacks to be called. An
     * exception thrown inside the callback, or an access failure, is printed rather than rethrown.
     * invokeMethod passes no arguments, so a tagged method that declares parameters makes invoke
     * throw IllegalArgumentException to the caller.
     */
    private static void invokeMethodWithArgs(Object receiver, Method method, Object... args) {
        if (method != null) {
            try {
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }

                method.invoke(receiver, args);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Searches only methods declared on the object's own class, not inherited ones. Returns the
     * first with the annotation and a matching value, or null.
     */
    private static <A extends Annotation> Method findAnnotatedMethod(Class clazz, Class<A> annotation, int requestCode) {
        Method[] methods = clazz.getDeclaredMethods();
        for (Method m : methods) {
            if (m.getAnnotation(annotation) != null && matchesRequestCode(m, annotation, requestCode)) {
                return m;
            }
        }

        return null;
    }

    /**
     * Compares requestCode with the value of the matching annotation type; any annotation other
     * than the three known ones never matches.
     */
    private static boolean matchesRequestCode(Method method, Class annotation, int requestCode) {
        if (annotation.equals(PermissionGranted.class)) {
            PermissionGranted granted = method.getAnnotation(PermissionGranted.class);
            if (requestCode != granted.value()) return false;
        } else if (annotation.equals(PermissionDenied.class)) {
            PermissionDenied denied = method.getAnnotation(PermissionDenied.class);
            if (requestCode != denied.value()) return false;
        } else if (annotation.equals(PermissionRationale.class)) {
            PermissionRationale rationale = method.getAnnotation(PermissionRationale.class);
            if (requestCode != rationale.value()) return false;
        } else return false;

        return true;
    }

    public static PermissionRequest from(Activity activity) {
        return new PermissionRequest(activity);
    }

    /**
     * Must be set before execute from API 23 on, because the denied-permission scan iterates this
     * array.
     */
    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void execute() {
        requestPermissions(target, requestCode, permissions);
    }


    public PermissionRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
