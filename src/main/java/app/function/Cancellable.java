/*
 * Callback that cancels something and may throw any checked exception.
 */
package app.function;

/**
 * 可取消的接口
 */
public interface Cancellable {
    void cancel() throws Exception;
}
