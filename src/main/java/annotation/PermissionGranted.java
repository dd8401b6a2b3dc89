/*
 * The annotation has RUNTIME retention, so it can be read through reflection while the app runs.
 * Only methods can carry it, and each carries one int request code.
 */
package annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记权限申请结果的处理方法，value 为请求码（PermissionRequest 按注解查找并调用）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionGranted {
    int value();
}
