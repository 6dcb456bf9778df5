/*
 * Base of the live screen: onCreate creates channelData, and a subclass finds the views, sets
 * playerHelper and calls onViewsReady. Every change goes through the main-looper handler. MSG_PLAY
 * shows the channel tip and starts the source on playerHelper. The resulting MSG_PREPARED or
 * MSG_FAILED updates the tip or message and is reported to XFVoiceService. MSG_PLAY_CHANNEL
 * arrives from the voice side through MessageDispatcher. The subclass decides, through
 * setControlsVisible, how the panel opened by keys is shown.
 */
package com.lordavel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.base.ChannelData;
import androidx.base.LivePlayerHelper;
import androidx.base.PlayerManager;
import androidx.base.SourceManager;

import com.lordavel.lib.R;
import com.minetro.channel.Channel;
import com.minetro.ui.XFVoiceService;

/**
 * The live screen's frame: its views, its handler's messages and the keys that open and close
 * the channel panel.
 */
public abstract class BaseLiveActivity extends Activity {
    /** Plays the current source. */
    public static final int MSG_PLAY = 0;
    /** Hides the channel panel. */
    public static final int MSG_HIDE_PANEL = 3002;
    /** Selects and plays the channel named by the message's obj (the voice service). */
    public static final int MSG_PLAY_CHANNEL = 3003;

    protected View channelPanel;
    protected ChannelData channelData;
    /**
     * Messages sent from other threads still run handleMessage on the UI thread, since the handler
     * is bound to the main looper.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper(), this::handleMessage);
    protected Activity playerHost = this;
    protected PlayerManager player;
    protected LivePlayerHelper playerHelper;
    protected View tipsView;
    protected TextView channelNumText;
    protected TextView channelNameText;
    protected TextView speedText;
    protected ImageView imageView;
    protected TextView msgText;
    protected View adView;

    /**
     * Called with true by the key handler only while channelPanel is not visible, and with false
     * by back, MSG_HIDE_PANEL and a voice channel switch.
     */
    public abstract void setControlsVisible(boolean visible);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the channel list on the main thread here if no load has run yet.
        channelData = new ChannelData();
    }

    /** Selects and plays the first channel of the first category. */
    protected void onViewsReady() {
        // Always starts at category 0; with no categories the channel list is emptied and nothing
        // plays.
        channelData.selectCategory(0);
        channelData.refreshChannels();
        if (!channelData.getChannels().isEmpty()) {
            channelData.selectChannel(0);
            // The source is looked up by name in the flat list, so with duplicate names the first
            // channel of that name supplies the urls.
            channelData.setSource(SourceManager.getInstance().getSource(channelData.getCurrentChannel().getName()));
            sendHandlerMessage(MSG_PLAY, null, 0);
        }
    }

    public void sendHandlerMessage(int what, Object obj, long delay) {
        // Drops pending messages of the same code first, so a burst collapses to the last request:
        // two quick MSG_PLAY sends run once when the first is still queued.
        handler.removeMessages(what);
        handler.sendMessageDelayed(handler.obtainMessage(what, obj), delay);
    }

    /** Hides the message while the channel plays; shows that it can't be played otherwise. */
    public void updateMsgView(boolean playing) {
        // The text is always the failure text; only its visibility tells the two cases apart.
        msgText.setText(R.string.play_failed);
        msgText.setVisibility(playing ? View.GONE : View.VISIBLE);
    }

    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PLAY:
                Channel channel = channelData.getCurrentChannel();
                channelNumText.setText(String.valueOf(channel.getIndex()));
                channelNameText.setText(channel.getName());
                tipsView.setVisibility(View.VISIBLE);
                updateMsgView(true);
                // Tells the voice service the channel before playback is known to succeed.
                XFVoiceService.currentChannel = channel.getName();
                playerHelper.play(channelData.getSource());
                break;
            case MSG_HIDE_PANEL:
                setControlsVisible(false);
                break;
            case MSG_PLAY_CHANNEL:
                // selectChannel fails for a name that no category holds, and then the panel and
                // playback stay as they are.
                if (channelData.selectChannel((String) msg.obj)) {
                    setControlsVisible(false);
                    channelData.setSource(SourceManager.getInstance().getSource((String) msg.obj));
                    sendHandlerMessage(MSG_PLAY, null, 0);
                }
                break;
            case LivePlayerHelper.MSG_PREPARED:
                tipsView.setVisibility(View.GONE);
                XFVoiceService.notifyStatus(true);
                break;
            case LivePlayerHelper.MSG_FAILED:
                updateMsgView(false);
                XFVoiceService.notifyStatus(false);
                break;
            default:
                // Returning false lets the Handler fall back to its own handleMessage for other
                // codes.
                return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // These keys only open the panel; once it is shown they go to the activity's default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_MENU) && channelPanel.getVisibility() != View.VISIBLE) {
            setControlsVisible(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open panel first, and only a press with the panel hidden leaves the
        // screen.
        if (channelPanel.getVisibility() == View.VISIBLE) {
            setControlsVisible(false);
        } else {
            super.onBackPressed();
        }
    }
}
