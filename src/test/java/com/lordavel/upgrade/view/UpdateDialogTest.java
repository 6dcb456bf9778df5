/*
 * Tests the update screen against the local server from UpdateTestHelper. open passes an
 * ApkUpdateInfo in the intent. A null path means nothing is downloaded yet, and autoDown starts
 * the download on opening. Downloads finish on other threads, so await polls the button label.
 * nextInstall and assertInstalls check the install intent, and the server's hit count shows
 * whether a download took place.
 */
package com.lordavel.upgrade.view;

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
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import base.core.update.model.ApkUpdateInfo;
import com.lordavel.lib.R;

import java.io.File;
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
        // Install permission is granted by default; one test takes it away.
        setCanInstall(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UpdateDialog open(String path, boolean autoDown) {
        ApkUpdateInfo info = new ApkUpdateInfo();
        info.setUpdate_log("fixes");
        info.setNew_version("2.0");
        info.setSize("1M");
        info.setApk_url(server.url());
        info.setName("app.apk");
        info.setPath(path);
        info.setAutoDown(autoDown);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateDialog.class)
                .putExtra("apkMessage", info);
        // The info object goes in under "apkMessage", the key the screen reads it from.
        return Robolectric.buildActivity(UpdateDialog.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsUpdateDownloadsAndInstalls() throws Exception {
        UpdateDialog dialog = open(null, false);
        assertEquals("fixes", text(dialog, R.id.tv_content));
        // The version and size are shown after fixed prefixes.
        assertEquals("版本：2.0", text(dialog, R.id.tv_version));
        assertEquals("大小：1M", text(dialog, R.id.tv_size));

        dialog.findViewById(R.id.btn_down).performClick();
        // The label changes to the install label only when the download has completed.
        await(() -> dialog.getString(R.string.dbup_install).equals(text(dialog, R.id.btn_down)));
        // The saved file must hold exactly the bytes the server sent.
        assertArrayEquals(UpdateTestHelper.APK, Files.readAllBytes(UpdateDialog.apkFile.toPath()));
        assertInstalls(dialog, UpdateDialog.apkFile);

        dialog.findViewById(R.id.btn_down).performClick(); // installs again, no new download
        assertInstalls(dialog, UpdateDialog.apkFile);
        // One hit across two clicks shows that the second click reused the downloaded file.
        assertEquals(1, server.hits.get());
    }

    @Test
    public void serverErrorShowsRetryAndRetryDownloads() throws Exception {
        // With fail set the server answers 500. Because autoDown is set, the failing download
        // starts as soon as the screen opens.
        server.fail = true;
        UpdateDialog dialog = open(null, true);
        await(() -> dialog.getString(R.string.dbup_retry).equals(text(dialog, R.id.btn_down)));
        // After a failure the progress bar is gone, and no install has been started.
        assertEquals(View.GONE, dialog.findViewById(R.id.update_progress_bar).getVisibility());
        assertNull(nextInstall(dialog));

        server.fail = false;
        dialog.findViewById(R.id.btn_down).performClick();
        await(() -> dialog.getString(R.string.dbup_install).equals(text(dialog, R.id.btn_down)));
        assertInstalls(dialog, UpdateDialog.apkFile);
    }

    @Test
    public void downloadedUpdateAsksForInstallPermissionThenInstalls() throws Exception {
        // The APK is written beforehand into the external Downloads folder, and its folder becomes
        // the path. The screen therefore offers install at once, with no download.
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        Files.write(apk.toPath(), UpdateTestHelper.APK);
        setCanInstall(false);
        UpdateDialog dialog = open(apk.getParent(), false);
        Button down = dialog.findViewById(R.id.btn_down);
        assertEquals(dialog.getString(R.string.dbup_install), down.getText().toString());

        down.performClick();
        // Without permission the screen first asks the system settings screen to allow installs
        // for this package, with request code 999, and starts no install.
        ShadowActivity.IntentForResult ask = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.getAction());
        assertEquals("package:com.lordavel.lib", ask.intent.getDataString());
        assertEquals(999, ask.requestCode);
        assertNull(nextInstall(dialog));

        setCanInstall(true);
        // Returning a result from that request makes the screen try again, and with permission
        // given it installs the existing file.
        shadowOf(dialog).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertInstalls(dialog, apk);
        // Zero hits: the file on disk was used and nothing was downloaded.
        assertEquals(0, server.hits.get());
    }

    @Test
    public void cancelAndBackClose() {
        UpdateDialog dialog = open(null, false);
        // Both the cancel button and the Back key finish the screen.
        dialog.findViewById(R.id.btn_cancle).performClick();
        assertTrue(dialog.isFinishing());

        dialog = open(null, false);
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isFinishing());
    }
}
