// Replacement for dik's arch library: only its debug flag is used.
package dik.arch;

public final class Da {
    public static boolean DEBUG;
}
