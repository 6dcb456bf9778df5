package androidx.base;

/**
 * Intent actions.
 */
public class f {
    /** Opens the live screen. */
    public static final String c = "com.lordavel.lib.action.LIVE";
}
