/*
 * Resolves a resource id by type and name in the app's own package; getIdentifier returns 0 when
 * there is none.
 */
package base.core.update.util;

import android.content.Context;

/**
 * Looks resources up by name.
 */
public class ResourceUtil {
    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
