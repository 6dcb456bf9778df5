/*
 * install and askPermission share missingPermission. When the API 26+ install permission is
 * missing, the user is sent to the unknown-sources settings screen instead of the installer. The
 * caller has to call install again after returning, since the request only opens the settings
 * screen.
 */
package base.core.update.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer.
 */
public class ApkInstaller {
    /** Installs the APK, or first asks for the missing install permission (request 10012). */
    public static void install(Activity activity, File file) {
        // When the permission is missing, the settings screen opens and nothing is installed on
        // this call.
        if (!askPermission(activity, 10012)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The installer reads content URIs from API 24 on; older ones take the file itself.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".apk", file) : Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Lets the installer activity read the content URI built above.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        }
    }

    /** True while the install permission (API 26+) is missing. */
    public static boolean missingPermission(Context context) {
        // Below API 26 this is always false, so askPermission never opens settings there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls();
    }

    /** Asks for the install permission when it is missing; true when it had to. */
    public static boolean askPermission(Activity activity, int requestCode) {
        if (!missingPermission(activity)) {
            return false;
        }
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName())), requestCode);
        return true;
    }
}
