/*
 * Both results have default bodies that only log the list and flag, so an implementer overrides
 * just the case it acts on.
 */
package androidx.base;

import java.util.List;

/**
 * Result of a permission request: the granted and the denied permissions.
 */
public interface OnPermissionCallback {
    default void onGranted(List<String> granted, boolean all) {
        LogUtil.debug("granted " + granted + "," + all);
    }

    default void onDenied(List<String> denied, boolean never) {
        LogUtil.debug("denied " + denied + "," + never);
    }
}
