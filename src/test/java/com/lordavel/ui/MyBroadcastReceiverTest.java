/*
 * Checks the boot receiver by calling onReceive directly and reading the next activity the
 * application was asked to start. Settings are written to the "settings" preferences first:
 * whether boot start is on, and the stored boot_time. Tests cover a launch that stores the time, a
 * second boot that opens nothing, the setting turned off, the static skip flag set, and another
 * broadcast action.
 */
package com.lordavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyBroadcastReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The flag is static and the splash sets it, so it is reset before each test.
        MyBroadcastReceiver.skipBootStart = false;
    }

    private void settings(boolean bootStart, int bootTime) {
        // commit() writes at once, so the receiver reads these values in the same call.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("setting_BootStart", bootStart).putInt("boot_time", bootTime).commit();
    }

    private Intent boot() {
        new MyBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Returns null when the receiver started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launchesTheAppWithTheSettingOnAndStoresTheTime() {
        settings(true, 0);
        Intent intent = boot();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        int stored = app.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("boot_time", 0);
        // The stored time is in seconds; it must lie within 5 s of now.
        assertEquals(System.currentTimeMillis() / 1000, stored, 5);
        // Within 30 hours of that launch, the next boot opens nothing.
        assertNull(boot());
    }

    @Test
    public void opensNothingWithTheSettingOffOrAfterTheSplash() {
        settings(false, 0);
        assertNull(boot());
        settings(true, 0);
        // With the setting on, the set flag alone stops the launch.
        MyBroadcastReceiver.skipBootStart = true;
        assertNull(boot());
        // A package-added broadcast opens nothing either.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.other"));
        new MyBroadcastReceiver().onReceive(app, added);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
