/*
 * Callback pair that signals an action starting and later stopping.
 */
package app.listener;

public interface ActionCallback {
    void onStart();

    void onStop();
}
