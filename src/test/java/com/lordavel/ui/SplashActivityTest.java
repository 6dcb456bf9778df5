/*
 * Checks that the splash opens the live screen once after loading channels, and not again later.
 * liveIntents empties the queue of started activities, counting the LIVE ones and checking that
 * each resolves to LivePlayActivity. A second launch in the same process opens it again. A splash
 * whose package name differs from the app's closes at once and starts nothing.
 */
package com.lordavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.base.IntentActions;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import base.core.channel.ChannelManager;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Draining the queue means a later call counts only intents started after this one.
     */
    private static int liveIntents(ShadowApplication app) {
        int count = 0;
        Intent intent;
        while ((intent = app.getNextStartedActivity()) != null) {
            if (IntentActions.LIVE.equals(intent.getAction())) {
                assertEquals("com.lordavel.ui.LivePlayActivity", RuntimeEnvironment.getApplication()
                        .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
                count++;
            }
        }
        return count;
    }

    @Test
    public void opensTheLiveScreenOnceAfterTheLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Sleeps between idles so work outside the main looper can progress. After 100 rounds of
        // 20 ms, about 2 s, the assert below fails the test.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(splash.isFinishing());
        assertTrue(ChannelManager.getInstance().getChannels().size() > 0);
        assertEquals(1, liveIntents(shadowOf(app)));
        // Running 4 s of timed work must start no second live screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, liveIntents(shadowOf(app)));
        // The splash sets the flag that makes the boot receiver open nothing.
        assertTrue(MyBroadcastReceiver.skipBootStart);
        // Launched again while the process lives, the splash opens the live screen again.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, liveIntents(shadowOf(app)));
    }

    /** The same splash under another package name. */
    public static class Repackaged extends SplashActivity {
        @Override
        public String getPackageName() {
            return "com.other.app";
        }
    }

    @Test
    public void failedCheckClosesWithoutOpeningAnything() {
        // Getting the changed package name fails the splash's check during setup, so it is already
        // finishing and opens nothing even after 4 s.
        Repackaged splash = Robolectric.buildActivity(Repackaged.class).setup().get();
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
