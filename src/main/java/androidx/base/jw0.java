package androidx.base;

import java.util.List;

/**
 * Result of a permission request: the granted and the denied permissions.
 */
public interface jw0 {
    default void a(List<String> granted, boolean all) {
        LogUtil.debug("granted " + granted + "," + all);
    }

    default void b(List<String> denied, boolean never) {
        LogUtil.debug("denied " + denied + "," + never);
    }
}
