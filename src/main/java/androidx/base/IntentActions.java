package androidx.base;

/**
 * Intent actions.
 */
public class IntentActions {
    /** Opens the live screen. */
    public static final String LIVE = "com.lordavel.lib.action.LIVE";
}
