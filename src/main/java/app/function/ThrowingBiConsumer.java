/*
 * Two-argument consumer whose accept may throw any checked exception.
 */
package app.function;

/**
 * 可抛出异常的双参数消费接口
 */
public interface ThrowingBiConsumer<T1, T2> {
    void accept(T1 v1, T2 v2) throws Exception;
}
