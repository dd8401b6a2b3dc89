/*
 * Two-argument predicate whose test may throw any checked exception.
 */
package app.function;

/**
 * 可抛出异常的双参数判断接口
 */
public interface ThrowingBiPredicate<T1, T2> {
    boolean test(T1 v1, T2 v2) throws Exception;
}
