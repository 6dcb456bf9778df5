/*
 * The constructor registers both listeners on the VideoView once, so a helper owns that view's
 * prepared and error callbacks. play sets the shared source and urlIndex, and the error listener
 * advances urlIndex to retry with the next url.
 */
package androidx.base;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.widget.VideoView;

import com.minetro.channel.Channel;

/**
 * Plays a source on the video view: its urls in turn, the next one when one fails. Reports
 * MSG_PREPARED, or MSG_FAILED once no url is left (or the source has none), to the handler.
 */
public class LivePlayerHelper {
    public static final int MSG_PREPARED = 3010;
    public static final int MSG_FAILED = 3011;

    private final VideoView videoView;
    private final Handler handler;
    private Channel source;
    private int urlIndex;

    public LivePlayerHelper(Activity activity, VideoView videoView, Handler handler) {
        this.videoView = videoView;
        this.handler = handler;
        // Playback starts only after the url is prepared, and the handler then learns of it.
        videoView.setOnPreparedListener(mp -> {
            videoView.start();
            handler.sendEmptyMessage(MSG_PREPARED);
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            LogUtil.error("play error " + what + "," + extra + ": " + source.getUrlAt(urlIndex));
            // Example: for a source with 3 urls that all fail, indexes 0, 1 and 2 are tried, and
            // MSG_FAILED is sent after the third error.
            if (++urlIndex < source.getUrlCount()) {
                playUrl();
            } else {
                handler.sendEmptyMessage(MSG_FAILED);
            }
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            return true;
        });
    }

    public void play(Channel source) {
        this.source = source;
        urlIndex = 0;
        playUrl();
    }

    private void playUrl() {
        String url = source.getUrlAt(urlIndex);
        LogUtil.debug("play " + url);
        // A null url stops playback and reports MSG_FAILED at once, without waiting for a player
        // error.
        if (url == null) {
            videoView.stopPlayback();
            handler.sendEmptyMessage(MSG_FAILED);
            return;
        }
        videoView.setVideoURI(Uri.parse(url));
    }
}
