/*
 * Each call reloads the channel list on a fresh thread and then sends the empty message 9 to the
 * handler. Whatever handles 9 therefore runs only after the load has finished.
 */
package androidx.base;

import android.app.Activity;
import android.os.Handler;

import base.core.channel.ChannelManager;

/**
 * The start-up load: reads the channel list off the main thread, then sends message 9.
 */
public class StartupLoader {
    private static final StartupLoader instance = new StartupLoader();

    public static StartupLoader getInstance() {
        return instance;
    }

    public void load(Activity activity, Handler handler) {
        new Thread(() -> {
            ChannelManager.getInstance().loadChannels(true);
            handler.sendEmptyMessage(9);
        }).start();
    }
}
