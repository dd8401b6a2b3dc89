/*
 * Holds one eagerly created static instance and declares a completion callback interface.
 */
package app.settings;

public abstract class LazyServiceHolder {

    public interface Callback {

        void onComplete();

    }

    private static final LazyServiceHolder instance = new com.huawei.agconnect.core.a.a_2();

}
