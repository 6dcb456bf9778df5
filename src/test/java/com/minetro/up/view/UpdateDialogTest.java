/*
 * Drives UpdateDialog under Robolectric against a local UpdateTestHelper server. Each test opens
 * the dialog with an update record that points at that server, clicks the left button and waits
 * for its label to change. It then checks the progress, the downloaded bytes, the install intents
 * or the permission request. Every test gets a fresh server and install permission, so the fail
 * flag and hit counter start clean.
 */
package com.minetro.up.view;

import static com.lordavel.upgrade.view.UpdateTestHelper.assertInstalls;
import static com.lordavel.upgrade.view.UpdateTestHelper.await;
import static com.lordavel.upgrade.view.UpdateTestHelper.nextInstall;
import static com.lordavel.upgrade.view.UpdateTestHelper.setCanInstall;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import base.core.update.model.ApkUpdateInfo;
import com.lordavel.lib.R;
import com.lordavel.upgrade.view.UpdateTestHelper;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private UpdateTestHelper server;

    @Before
    public void setUp() throws Exception {
        server = new UpdateTestHelper();
        // Install permission is on by default; only the permission test turns it off.
        setCanInstall(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The dialog reads its record from the "apkMessage" extra, and setup() brings the activity to
     * resumed so its views exist before any click.
     */
    private UpdateDialog open() {
        ApkUpdateInfo info = new ApkUpdateInfo();
        info.setUpdate_log("fixes");
        info.setNew_version("2.0");
        info.setSize("1M");
        info.setApk_url(server.url());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateDialog.class)
                .putExtra("apkMessage", info);
        return Robolectric.buildActivity(UpdateDialog.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the left button shows the given string, so a test waits for the dialog's state
     * after a click instead of asserting at once.
     */
    private static void awaitText(UpdateDialog dialog, int string) throws InterruptedException {
        await(() -> dialog.getString(string).equals(text(dialog, R.id.btn_left)));
    }

    @Test
    public void showsUpdateDownloadsWithProgressAndInstalls() throws Exception {
        UpdateDialog dialog = open();
        assertEquals("fixes", text(dialog, R.id.tv_content));
        assertEquals("版本：2.0", text(dialog, R.id.tv_version));
        assertEquals("大小：1M", text(dialog, R.id.tv_size));

        dialog.findViewById(R.id.btn_left).performClick();
        awaitText(dialog, R.string.dbup_install);
        // Once the install label shows, progress must be 100 and the file must hold exactly the
        // served bytes.
        assertEquals(100, dialog.progressBar.getProgress());
        assertArrayEquals(UpdateTestHelper.APK, Files.readAllBytes(UpdateDialog.apkFile.toPath()));
        assertInstalls(dialog, UpdateDialog.apkFile);

        // The file already exists, so this click must raise a second install while the server hit
        // count stays at 1.
        dialog.findViewById(R.id.btn_left).performClick(); // installs again, no new download
        assertInstalls(dialog, UpdateDialog.apkFile);
        assertEquals(1, server.hits.get());
    }

    @Test
    public void serverErrorShowsErrorAndClickRetries() throws Exception {
        // A failed download must show the error label, hide the progress bar and start no install.
        server.fail = true;
        UpdateDialog dialog = open();
        dialog.findViewById(R.id.btn_left).performClick();
        awaitText(dialog, R.string.dbup_download_error);
        assertEquals(View.GONE, dialog.progressBar.getVisibility());
        assertNull(nextInstall(dialog));

        // Clearing fail and clicking again retries from the error state.
        server.fail = false;
        dialog.findViewById(R.id.btn_left).performClick();
        awaitText(dialog, R.string.dbup_install);
        assertInstalls(dialog, UpdateDialog.apkFile);
    }

    @Test
    public void missingInstallPermissionIsAskedForThenInstalls() throws Exception {
        // Without permission the download still ends, but the dialog must ask through the
        // unknown-sources settings screen with code 10012 instead of installing.
        setCanInstall(false);
        UpdateDialog dialog = open();
        dialog.findViewById(R.id.btn_left).performClick();
        awaitText(dialog, R.string.dbup_install);
        ShadowActivity.IntentForResult ask = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.getAction());
        assertEquals("package:com.lordavel.lib", ask.intent.getDataString());
        assertEquals(10012, ask.requestCode);
        assertNull(nextInstall(dialog));

        // A RESULT_OK for that request must install with no further click.
        setCanInstall(true);
        shadowOf(dialog).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertInstalls(dialog, UpdateDialog.apkFile);
    }

    @Test
    public void rightButtonAndBackClose() {
        UpdateDialog dialog = open();
        dialog.findViewById(R.id.btn_right).performClick();
        assertTrue(dialog.isFinishing());

        // A fresh dialog, because the first one is already finishing.
        dialog = open();
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isFinishing());
    }
}
