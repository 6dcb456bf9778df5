package androidx.base;

import android.app.Activity;
import android.os.Handler;

import base.core.channel.ChannelManager;

/**
 * The start-up load: reads the channel list off the main thread, then sends message 9.
 */
public class lf0 {
    private static final lf0 instance = new lf0();

    public static lf0 a() {
        return instance;
    }

    public void g(Activity activity, Handler handler) {
        new Thread(() -> {
            ChannelManager.getInstance().loadChannels(true);
            handler.sendEmptyMessage(9);
        }).start();
    }
}
