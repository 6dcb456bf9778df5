/*
 * Drives the live TV screen in Robolectric with a two-category list loaded beforehand.
 * ShadowVideoView never plays, so the tests fire its prepared and error listeners by hand and read
 * the URI it was given. Key events and list clicks act as remote-control input. The main looper is
 * idled or advanced by a set time to run posted and timed work, such as the panel's hide delay.
 */
package com.lordavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.base.IntentActions;

import com.lordavel.lib.R;
import com.minetro.channel.Channel;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import base.core.channel.ChannelManagerTest;

@RunWith(RobolectricTestRunner.class)
public class LivePlayActivityTest {
    private LivePlayActivity activity;
    private ShadowVideoView video;

    @Before
    public void setUp() throws Exception {
        // Alpha has two URLs, so one failure can move on to the second. News holds Alpha and Beta,
        // and Sports holds only Gamma.
        ChannelManagerTest.loadList("News,#genre#",
                "Alpha,http://127.0.0.1/a1#http://127.0.0.1/a2",
                "Beta,http://127.0.0.1/b1",
                "Sports,#genre#",
                "Gamma,http://127.0.0.1/c1");
        // A TV box has no touch screen: list selections follow the D-pad.
        new Instrumentation().setInTouchMode(false);
        Intent intent = new Intent(IntentActions.LIVE);
        activity = Robolectric.buildActivity(LivePlayActivity.class, intent).setup().get();
        // Playback of the first channel is posted during start, so the looper must run before the
        // video view has a URI.
        shadowOf(Looper.getMainLooper()).idle();
        video = shadowOf((VideoView) activity.findViewById(R.id.vv_main));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void key(View target, int keyCode) {
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void playsTheFirstChannelUntilPrepared() {
        assertEquals("http://127.0.0.1/a1", video.getVideoURIString());
        assertEquals("1", text(R.id.channel_num));
        assertEquals("Alpha", text(R.id.channel_name));
        assertEquals(View.VISIBLE, view(R.id.tips).getVisibility());
        // Prepared is what ends the loading state: the tips hide only after this call and an idle.
        video.getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view(R.id.tips).getVisibility());
    }

    @Test
    public void failingUrlsMoveToTheNextThenShowTheMessage() {
        // A first error with URLs left switches to the next one, a2, at once, and no message is
        // shown.
        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals("http://127.0.0.1/a2", video.getVideoURIString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view(R.id.msgid).getVisibility());
        // Alpha has no third URL, so the second error shows the play-failed message.
        video.getOnErrorListener().onError(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.msgid).getVisibility());
        assertEquals(activity.getString(R.string.play_failed), text(R.id.msgid));
    }

    @Test
    public void aChannelWithNoUrlShowsTheMessageInsteadOfPlaying() throws Exception {
        // The list is reloaded while the screen runs. The second channel's URLs use only schemes
        // that are dropped, so it is left with none.
        ChannelManagerTest.loadList("News,#genre#",
                "CCTV-13,http://127.0.0.1/n13a",
                "坏频道,p2p://nothing#pa://none");
        // OK opens the panel so that the click reaches the new list, where position 1 is the
        // channel without URLs.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        ((ListView) view(R.id.lv_channel)).performItemClick(null, 1, 1);
        // Switching after a click is delayed; 600 ms covers the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("坏", text(R.id.channel_name));
        // With no URL to play, the video is stopped and the message shows in its place.
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, view(R.id.msgid).getVisibility());
        assertEquals(activity.getString(R.string.play_failed), text(R.id.msgid));
    }

    @Test
    public void okOpensThePanelWhichHidesAfterFiveSecondsAndBackCloses() {
        View panel = view(R.id.channel_list);
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel hides 5 s after the last key. At 4 s a key restarts the timer, so at 8 s it is
        // still shown and at 9 s, 5 s after that key, it is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        key(view(R.id.lv_channel), KeyEvent.KEYCODE_DPAD_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // MENU shows the panel again. The first Back only hides it; the second Back, with the
        // panel hidden, finishes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickingACategoryAndAChannelPlaysIt() {
        // Shows the panel directly, without the key path or its hide timer.
        activity.setControlsVisible(true);
        ListView categories = (ListView) view(R.id.lv_category);
        ListView channels = (ListView) view(R.id.lv_channel);
        // Index 1 is Sports. Clicking it puts only that category's channels in the channel list.
        categories.setSelection(1);
        categories.performItemClick(null, 1, 1);
        assertEquals(1, channels.getAdapter().getCount());
        assertEquals("Gamma", ((Channel) channels.getAdapter().getItem(0)).getName());

        channels.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("http://127.0.0.1/c1", video.getVideoURIString());
        assertEquals("Gamma", text(R.id.channel_name));
        // Choosing a channel closes the panel as well as starting it.
        assertEquals(View.INVISIBLE, view(R.id.channel_list).getVisibility());
    }

    @Test
    public void upAndDownWrapAroundInBothLists() {
        activity.setControlsVisible(true);
        ListView categories = (ListView) view(R.id.lv_category);
        ListView channels = (ListView) view(R.id.lv_channel);
        shadowOf(Looper.getMainLooper()).idle();
        // UP on the first item wraps to the last one, which is index 1 because News has two
        // channels; DOWN from there wraps back to 0.
        key(channels, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(1, channels.getSelectedItemPosition());
        key(channels, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, channels.getSelectedItemPosition());
        // LEFT moves focus from the channels to the categories, and the same wrapping applies
        // there.
        key(channels, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(categories.hasFocus());
        key(categories, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(1, categories.getSelectedItemPosition());
        key(categories, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, categories.getSelectedItemPosition());
    }
}
