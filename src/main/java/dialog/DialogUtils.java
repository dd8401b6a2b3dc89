/*
 * Shared dialog helper in which every public method funnels into show or showChooseDialog; the
 * overloads differ only in title and button labels. Both build the dialog on the main thread via
 * runOnMain. Both guard the callback with a one-element answered flag, so a button press followed
 * by the dismissal it causes yields exactly one answer. Dialogs given no cancel label show a
 * single button, but can still answer false through the back key or an outside tap.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import callback.DialogCallback;

/**
 * 通用弹窗。确定回答 true、取消或返回键回答 false，每个弹窗只回答一次，回调在主线程。
 */
public class DialogUtils {

    /**
     * Default button labels for the overloads that take no custom text.
     */
    private static final String OK = "确定";
    private static final String CANCEL = "取消";

    public static void showDialog(Context context, String title, String msg, String ok, String cancel, DialogCallback callback) {
        show(context, title, msg, ok, cancel, callback);
    }

    public static void showDialog(Context context, String title, String msg, DialogCallback callback) {
        show(context, title, msg, OK, CANCEL, callback);
    }

    public static void showConfirmDialog(Context context, String msg, DialogCallback callback) {
        show(context, null, msg, OK, CANCEL, callback);
    }

    public static void showConfirmDialog(Context context, String title, String msg, DialogCallback callback) {
        show(context, title, msg, OK, CANCEL, callback);
    }

    public static void showConfirmDialog(Context context, String title, String msg, String ok, String cancel, DialogCallback callback) {
        show(context, title, msg, ok, cancel, callback);
    }

    public static void showConfirm(Context context, String msg, DialogCallback callback) {
        show(context, null, msg, OK, CANCEL, callback);
    }

    public static void showConfirm(Context context, String title, String msg, DialogCallback callback) {
        show(context, title, msg, OK, CANCEL, callback);
    }

    public static void showConfirm(Context context, String title, String msg, String ok, String cancel, DialogCallback callback) {
        show(context, title, msg, ok, cancel, callback);
    }

    /** 权限说明：确定后由调用方去申请权限 */
    public static void showPermissionDialog(Context context, String msg, DialogCallback callback) {
        show(context, null, msg, OK, CANCEL, callback);
    }

    public static void showPermissionHint(Context context, String msg, DialogCallback callback) {
        show(context, null, msg, OK, CANCEL, callback);
    }

    public static void showPermissionTipDialog(Context context, String msg, DialogCallback callback) {
        show(context, null, msg, OK, CANCEL, callback);
    }

    /** 单按钮提示 */
    public static void showAlert(Context context, String title, String msg, DialogCallback callback) {
        // A null cancel label drops the negative button. Closing the dialog without pressing OK
        // still answers false through the dismiss listener.
        show(context, title, msg, OK, null, callback);
    }

    public static void showTipDialog(Context context, String title, String msg, DialogCallback callback) {
        show(context, title, msg, OK, null, callback);
    }

    public static void showNoticeDialog(Context context, String title, String msg, DialogCallback callback) {
        show(context, title, msg, OK, null, callback);
    }

    /**
     * 列表选择：选中行号经 onResult(String) 交给 onItemSelected，取消回答 false。
     */
    public static void showChooseDialog(final Context context, final String title, final String[] options, final DialogCallback callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A one-element array, so that the anonymous listeners can share and change the
                // flag.
                final boolean[] answered = {false};
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag is set before the callback runs, which stops the
                                // dismissal that follows an item click from also sending false.
                                answered[0] = true;
                                if (callback != null) {
                                    // The row index is sent as text; tapping the third option
                                    // sends "2".
                                    callback.onResult(String.valueOf(which));
                                }
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Reached only when the dialog closes without any item chosen, as
                                // with the back key or an outside tap.
                                if (!answered[0] && callback != null) {
                                    answered[0] = true;
                                    callback.onResult(false);
                                }
                            }
                        })
                        .show();
            }
        });
    }

    private static void show(final Context context, final String title, final String msg, final String ok, final String cancel, final DialogCallback callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                final boolean[] answered = {false};
                // One listener serves both buttons and the dismiss listener. BUTTON_POSITIVE
                // answers true and any other code answers false.
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(which == DialogInterface.BUTTON_POSITIVE);
                    }

                    private void answer(boolean result) {
                        // A button click dismisses the dialog, which calls onClick again with the
                        // negative code. This flag keeps that second call from replacing the first
                        // answer.
                        if (!answered[0]) {
                            answered[0] = true;
                            if (callback != null) {
                                callback.onResult(result);
                            }
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setMessage(msg)
                        .setPositiveButton(ok, listener);
                // A null or empty title leaves the dialog without a title row.
                if (title != null && !title.isEmpty()) {
                    builder.setTitle(title);
                }
                if (cancel != null) {
                    builder.setNegativeButton(cancel, listener);
                }
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // 返回键、点外部关闭视为否
                        listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
                builder.show();
            }
        });
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the work runs at once. Otherwise it is posted and runs later, so the
        // caller returns before the dialog appears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
