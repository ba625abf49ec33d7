package spec;

/**
 * Three values and an int, as DefaultsHolder builds them; nothing reads them yet.
 */
public final class FieldSpec {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int flags;

    public FieldSpec(Object first, Object second, Object third, int flags) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.flags = flags;
    }
}
