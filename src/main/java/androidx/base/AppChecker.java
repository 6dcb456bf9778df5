/*
 * Compares the package of the generated R class with the package name the context runs under, and
 * is true only when the two strings are equal.
 */
package androidx.base;

import android.content.Context;

import com.lordavel.lib.R;

/**
 * Checks that the app runs as itself: under the package name its manifest gives.
 */
public class AppChecker {
    private final Context context;

    private AppChecker(Context context) {
        this.context = context;
    }

    public static AppChecker get(Context context) {
        return new AppChecker(context);
    }

    public boolean isValid() {
        return R.class.getPackage().getName().equals(context.getPackageName());
    }
}
