/*
 * Static slot for the application context read by Prefs, FileUtil and ChannelManager; it is null
 * until App.onCreate.
 */
package base.core.common;

import android.content.Context;

/**
 * The application context, set by the Application before anything else runs.
 */
public class AppHolder {
    public static Context context;
}
