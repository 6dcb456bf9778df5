/*
 * Re-declares onGranted as abstract, so implementers have to supply it, while a denial goes to
 * PermissionCallbackDefaults.
 */
package androidx.base;

import java.util.List;

/**
 * A permission callback whose granted case must be given.
 */
public interface PermissionCallback extends OnPermissionCallback {
    @Override
    void onGranted(List<String> granted, boolean all);

    @Override
    default void onDenied(List<String> denied, boolean never) {
        PermissionCallbackDefaults.onDenied(this, denied, never);
    }
}
