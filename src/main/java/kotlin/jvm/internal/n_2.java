package kotlin.jvm.internal;

import java.util.List;

import x9.Function1;
import x9.o_2;
import x9.p_2;
import x9.q_2;
import x9.r_2;
import x9.s_2;
import x9.t_2;
import x9.u_2;
import x9.v_2;

public class n_2 {

    /**
     * Passes the exception and this class name through i_2.l before it is thrown.
     */
    private static <T extends Throwable> T f(T throwable) {
        return i_2.l(throwable, n_2.class.getName());
    }

    public static List a(Object obj) {
        // Any y9.a_2 is rejected here, before the plain List cast.
        if (obj instanceof y9.a_2) {
            h(obj, "kotlin.collections.MutableList");
        }

        return c(obj);
    }

    public static Object b(Object obj, int arity) {
        // null passes unchecked; otherwise obj must satisfy e for exactly this arity.
        if (obj != null && !e(obj, arity)) {
            h(obj, "kotlin.jvm.functions.Function" + arity);
        }

        return obj;
    }

    public static List c(Object obj) {
        try {
            return (List)obj;
        } catch (ClassCastException e) {
            throw g(e);
        }
    }

    public static int d(Object obj) {
        // Checked in this order: g_2 reports its own arity, the rest map to fixed values 0 to 22,
        // and -1 means nothing matched.
        if (obj instanceof g_2) {
            return ((g_2)obj).getArity();
        } else if (obj instanceof x9.a_2) {
            return 0;
        } else if (obj instanceof Function1) {
            return 1;
        } else if (obj instanceof o_2) {
            return 2;
        } else if (obj instanceof p_2) {
            return 3;
        } else if (obj instanceof q_2) {
            return 4;
        } else if (obj instanceof r_2) {
            return 5;
        } else if (obj instanceof s_2) {
            return 6;
        } else if (obj instanceof t_2) {
            return 7;
        } else if (obj instanceof u_2) {
            return 8;
        } else if (obj instanceof v_2) {
            return 9;
        } else if (obj instanceof x9.b_2) {
            return 10;
        } else if (obj instanceof x9.c) {
            return 11;
        } else if (obj instanceof x9.d) {
            return 12;
        } else if (obj instanceof x9.e_2) {
            return 13;
        } else if (obj instanceof x9.f_2) {
            return 14;
        } else if (obj instanceof x9.g_2) {
            return 15;
        } else if (obj instanceof x9.h_2) {
            return 16;
        } else if (obj instanceof x9.i_2) {
            return 17;
        } else if (obj instanceof x9.j_2) {
            return 18;
        } else if (obj instanceof x9.k_2) {
            return 19;
        } else if (obj instanceof x9.l_2) {
            return 20;
        } else if (obj instanceof x9.m_2) {
            return 21;
        } else {
            return obj instanceof x9.n_2 ? 22 : -1;
        }
    }

    public static boolean e(Object obj, int arity) {
        // Both must hold: an r9.c instance and the matching arity.
        return obj instanceof r9.c && d(obj) == arity;
    }

    public static ClassCastException g(ClassCastException e) {
        // Always throws; the declared return type only lets callers write throw g(e).
        throw f(e);
    }

    /**
     * Always throws, via i; the message reads e.g. "java.lang.String cannot be cast to
     * kotlin.jvm.functions.Function2".
     */
    public static void h(Object obj, String typeName) {
        String className;
        if (obj == null) {
            className = "null";
        } else {
            className = obj.getClass().getName();
        }

        i(className + " cannot be cast to " + typeName);
    }

    public static void i(String message) {
        throw g(new ClassCastException(message));
    }
}
