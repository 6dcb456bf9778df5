/*
 * Holds the denial handler behind PermissionCallback's default; it only logs the denied list and
 * the never flag.
 */
package androidx.base;

import java.util.List;

/**
 * The default behaviour of PermissionCallback.
 */
public class PermissionCallbackDefaults {
    public static void onDenied(PermissionCallback callback, List<String> denied, boolean never) {
        LogUtil.debug("denied " + denied + "," + never);
    }
}
