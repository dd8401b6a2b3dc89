package kotlin.jvm.internal;

/**
 * Static entry points that forward to one factory, chosen once when the class loads.
 */
public class k_2 {
    private static final l_2 a;
    private static final z9.c[] b;

    static {
        l_2 factory = null;

        try {
            // Any of these four exceptions, including a class that loads but is not an l_2, leaves
            // factory null.
            factory = (l_2)Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException e) {
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }

        // Falls back to the plain factory when the reflection implementation is unavailable
        if (factory == null) {
            factory = new l_2();
        }

        a = (l_2)factory;
        b = new z9.c[0];
    }

    public static z9.e_2 a(FunctionReference reference) {
        return a.a(reference);
    }

    public static z9.c b(Class javaClass) {
        return a.b(javaClass);
    }

    public static z9.d c(Class javaClass) {
        return a.c(javaClass, "");
    }

    public static z9.h_2 d(PropertyReference1 reference) {
        return a.d(reference);
    }

    public static String e(g_2 function) {
        return a.e(function);
    }

    public static String f(Lambda lambda) {
        return a.f(lambda);
    }
}
