/*
 * Process-wide holder of the live screen's activity and handler. The screen registers itself, and
 * send posts a message to that handler from any thread. Messages are dropped before the first
 * register call and while the registered activity is finishing.
 */
package androidx.base;

import android.app.Activity;
import android.os.Handler;

/**
 * Lets other parts of the app (the voice service) send messages to the live screen's handler.
 */
public class MessageDispatcher {
    private static final MessageDispatcher instance = new MessageDispatcher();

    private Activity activity;
    private Handler handler;

    public static MessageDispatcher getInstance() {
        return instance;
    }

    public void register(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /** Sends the message to the live screen, while one is open. */
    public void send(int what, Object obj) {
        if (handler != null && !activity.isFinishing()) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
