/*
 * Two callbacks for a dialog's outcome: confirm or cancel.
 */
package app.listener;

public interface ConfirmDialogListener {
    void confirm();
    void cancel();
}
