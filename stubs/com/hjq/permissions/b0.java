package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.base.OnPermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the permission library, which no registry serves: checks each permission (the
 * special ones through their own API), reports the granted and the denied ones, and asks for
 * the denied ones.
 */
public class b0 {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private b0(Context context) {
        this.context = context;
    }

    public static b0 e(Context context) {
        return new b0(context);
    }

    public b0 c(String permission) {
        permissions.add(permission);
        return this;
    }

    /**
     * The library asks first and calls back after the user answers, and it flags permanent
     * denials. This stub calls back at once with the current state, always passes false for that
     * flag, and only opens the requests without reporting their outcome.
     */
    public void d(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (isGranted(permission) ? granted : denied).add(permission);
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, false);
            request(denied);
        }
    }

    private boolean isGranted(String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void request(List<String> denied) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        List<String> normal = new ArrayList<>();
        for (String permission : denied) {
            if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                start(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri));
            } else if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
                start(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri));
            } else {
                normal.add(permission);
            }
        }
        if (!normal.isEmpty() && context instanceof Activity) {
            ((Activity) context).requestPermissions(normal.toArray(new String[0]), 1024);
        }
    }

    private void start(Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
