/*
 * Routes onGranted to a static helper and keeps OnPermissionCallback's logging onDenied, so no
 * method needs an override.
 */
package androidx.base;

import java.util.List;

/**
 * Permission callback whose granted case goes to {@link PermissionRequestCallbackDefaults}.
 */
public interface PermissionRequestCallback extends OnPermissionCallback {
    @Override
    default void onGranted(List<String> granted, boolean all) {
        PermissionRequestCallbackDefaults.onGranted(this, granted, all);
    }
}
