package androidx.base;

import java.util.List;

/**
 * Default handling of granted permissions.
 */
public class tw0 {
    public static void a(uw0 cb, List<String> list, boolean all) {
        LogUtil.debug("granted " + list + "," + all);
    }
}
