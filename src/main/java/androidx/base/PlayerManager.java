/*
 * Keeps one process-wide instance holding the VideoView found by id. Each init call replaces it,
 * and getPlayer returns null until the first init.
 */
package androidx.base;

import android.app.Activity;
import android.os.Handler;
import android.widget.VideoView;

/**
 * The player of the live screen: its video view.
 */
public class PlayerManager {
    private static PlayerManager player;

    public VideoView videoView;

    public static void init(Activity host, Handler handler, int videoViewId) {
        player = new PlayerManager();
        player.videoView = host.findViewById(videoViewId);
    }

    public static PlayerManager getPlayer() {
        return player;
    }
}
