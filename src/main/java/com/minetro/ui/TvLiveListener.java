/*
 * Turns a voice channel switch into a MSG_PLAY_CHANNEL message for the live screen, after checking
 * the name against the loaded channel list.
 */
package com.minetro.ui;

import androidx.base.LogUtil;
import androidx.base.MessageDispatcher;
import androidx.base.SourceManager;

import com.iflytek.xiri.AppService;
import com.lordavel.ui.BaseLiveActivity;

/**
 * The voice assistant's channel commands: switches the live screen to the named channel.
 */
public class TvLiveListener implements AppService.ITVLiveListener {
    private final XFVoiceService service;

    public TvLiveListener(XFVoiceService service) {
        this.service = service;
    }

    @Override
    public void onSwitchChannel(String name) {
        // Unknown names are dropped here, so the screen only receives names the flat list holds.
        if (SourceManager.getInstance().getSource(name) == null) {
            LogUtil.debug("unknown channel " + name);
            return;
        }
        // Recorded before the screen switches, and even when no live screen is registered and the
        // message is dropped.
        XFVoiceService.currentChannel = name;
        MessageDispatcher.getInstance().send(BaseLiveActivity.MSG_PLAY_CHANNEL, name);
    }
}
