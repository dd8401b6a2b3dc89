package kotlin.jvm.internal;

public class l_2 {

    public z9.e_2 a(FunctionReference reference) {
        return reference;
    }

    public z9.c b(Class javaClass) {
        return new d(javaClass);
    }

    public z9.d c(Class javaClass, String moduleName) {
        return new j_2(javaClass, moduleName);
    }

    public z9.h_2 d(PropertyReference1 reference) {
        return reference;
    }

    public String e(g_2 function) {
        String typeName = function.getClass().getGenericInterfaces()[0].toString();
        // 21 is the length of "kotlin.jvm.functions.", so "kotlin.jvm.functions.Function1<...>"
        // becomes "Function1<...>"; other names come back whole.
        return typeName.startsWith("kotlin.jvm.functions.") ? typeName.substring(21) : typeName;
    }

    public String f(Lambda lambda) {
        return this.e(lambda);
    }
}
