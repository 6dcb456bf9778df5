/*
 * Reads and writes the private "settings" preferences through AppHolder's context, which is
 * fetched on every call. It works only after the Application has set that context. put uses apply,
 * which returns before the value reaches disk.
 */
package androidx.base;

import android.content.Context;
import android.content.SharedPreferences;

import base.core.common.AppHolder;

/**
 * The app's settings, on its SharedPreferences.
 */
public class Prefs {
    private static final Prefs instance = new Prefs();

    public static Prefs getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppHolder.context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public Integer get(String key, int def) {
        return prefs().getInt(key, def);
    }

    public Boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
