/*
 * A fixed set of five priority levels, NONE through CRITICAL, compared by numeric level.
 */
package app.settings;

import java.util.Arrays;

public final class Priority {

    /**
     * The constructor is private, so these are the only instances; their levels run from 0 to 4.
     */
    public static final Priority NONE = new Priority(0);
    public static final Priority LOW = new Priority(1);
    public static final Priority MEDIUM = new Priority(2);
    public static final Priority HIGH = new Priority(3);
    public static final Priority CRITICAL = new Priority(4);

    private final int level;

    private Priority(int level) {
        this.level = level;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode over a one-element array. For example, level 2 gives 31 * 1 + 2 = 33.
        return hash(level);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Priority.class != o.getClass()) return false;
        Priority that = (Priority) o;
        // Equality depends only on level.
        return this.level == that.level;
    }

    private int hash(Object... values) {
        return Arrays.hashCode(values);
    }

}
