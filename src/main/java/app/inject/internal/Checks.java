/*
 * Static argument checks that throw instead of returning a flag.
 */
package app.inject.internal;

/**
 * Argument checks of the app graph.
 */
public final class Checks {
    private Checks() {
    }

    public static <T> T notNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /**
     * Fails when a builder value was never set.
     */
    public static void requireSet(Object value, Class<?> type) {
        // The message names the type: String gives "java.lang.String must be set".
        if (value == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }
}
