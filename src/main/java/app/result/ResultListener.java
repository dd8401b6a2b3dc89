/*
 * Callback that receives a single int result through onResult.
 */
package app.result;

public interface ResultListener {
    void onResult(int data);
}
