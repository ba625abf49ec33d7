// Stand-in for the string-building helpers the solver's debug output uses.
package solver;

public final class Strings {
    private Strings() {
    }

    public static StringBuilder startBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder joinBuilder(String a, String b) {
        return new StringBuilder(a).append(b);
    }
}
