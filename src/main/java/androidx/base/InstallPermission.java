/*
 * Routes the update screen's install-permission check and request to ApkInstaller. The request
 * uses code 999, so the caller's onActivityResult has to match that code.
 */
package androidx.base;

import android.app.Activity;

import java.io.File;

import base.core.update.util.ApkInstaller;

/**
 * The install permission of the update screen.
 */
public class InstallPermission {
    /** Asks for the install permission (request 999) when it is missing; true when it had to. */
    public static boolean request(Activity activity, File file) {
        return ApkInstaller.askPermission(activity, 999);
    }

    /** True while the install permission is missing. */
    public static boolean isMissing(Activity activity, File file) {
        return ApkInstaller.missingPermission(activity);
    }
}
