/*
 * Tests the voice-assistant service against the AppService statics it fills in. setUp loads a
 * two-channel list and creates and binds XFVoiceService, which hands the assistant each channel's
 * name and number and a TvLiveListener. The second test runs the live screen and sends switch
 * commands through that listener. It then checks which channel the assistant is told about and
 * whether it is told playback is running.
 */
package com.minetro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import androidx.base.IntentActions;

import com.iflytek.xiri.AppService;
import com.lordavel.lib.R;
import com.lordavel.ui.LivePlayActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import base.core.channel.ChannelManagerTest;

@RunWith(RobolectricTestRunner.class)
public class XFVoiceServiceTest {

    @Before
    public void setUp() throws Exception {
        ChannelManagerTest.loadList("News,#genre#",
                "Alpha,http://127.0.0.1/a1",
                "Sports,#genre#",
                "Gamma,http://127.0.0.1/c1");
        // The assistant starts the service and connects to it.
        Robolectric.buildService(XFVoiceService.class).create().bind();
    }

    @Test
    public void handsTheChannelsToTheAssistantOnInit() {
        assertEquals(2, AppService.channels.size());
        assertEquals("Gamma", AppService.channels.get(1).name);
        // Numbers run across categories from 1, so Gamma, the only Sports channel, is 2.
        assertEquals(2, AppService.channels.get(1).number);
        assertTrue(AppService.tvLiveListener instanceof TvLiveListener);
    }

    @Test
    public void aVoiceCommandSwitchesTheLiveScreenAndIsReported() {
        LivePlayActivity live = Robolectric.buildActivity(LivePlayActivity.class, new Intent(IntentActions.LIVE)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowVideoView video = shadowOf((VideoView) live.findViewById(R.id.vv_main));
        assertEquals("http://127.0.0.1/a1", video.getVideoURIString());

        // An unknown name changes nothing; Alpha keeps playing.
        AppService.tvLiveListener.onSwitchChannel("Nothing");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/a1", video.getVideoURIString());

        AppService.tvLiveListener.onSwitchChannel("Gamma");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/c1", video.getVideoURIString());
        // Only when playback is prepared does the assistant receive the channel name and the
        // playing state.
        video.getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gamma", AppService.liveChannel);
        assertTrue(AppService.livePlaying);
        // Gamma has one URL, so an error ends playback and the playing state is reported as false.
        video.getOnErrorListener().onError(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, AppService.livePlaying);
    }
}
