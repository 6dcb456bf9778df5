/*
 * Holds the granted handler behind PermissionRequestCallback's default; it only logs the list and
 * the all flag.
 */
package androidx.base;

import java.util.List;

/**
 * Default handling of granted permissions.
 */
public class PermissionRequestCallbackDefaults {
    public static void onGranted(PermissionRequestCallback cb, List<String> list, boolean all) {
        LogUtil.debug("granted " + list + "," + all);
    }
}
