package androidx.base;

import java.util.List;

/**
 * A permission callback by name: granted and denied permissions.
 */
public interface PermissionCallback extends jw0 {
    void onGranted(List<String> granted, boolean all);

    default void onDenied(List<String> denied, boolean never) {
        PermissionCallbackDefaults.onDenied(this, denied, never);
    }

    @Override
    default void a(List<String> granted, boolean all) {
        onGranted(granted, all);
    }

    @Override
    default void b(List<String> denied, boolean never) {
        onDenied(denied, never);
    }
}
