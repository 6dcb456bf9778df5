/*
 * Local test fixture for update downloads. The constructor clears FileProvider's cached folders
 * and starts an HTTP server on a free loopback port. The server serves a fixed body at /app.apk,
 * counts requests, and returns 500 while fail is set. Static helpers give or take install
 * permission, poll the main looper for a condition, and find and check install intents. Callers
 * must call stop, as the tests do in their teardown.
 */
package com.lordavel.upgrade.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Test helper: serves an APK on 127.0.0.1, or HTTP 500 while {@link #fail} is set; waits; installs. */
public class UpdateTestHelper {
    /**
     * A 100,000-byte body; tests only compare it byte for byte with the downloaded file.
     */
    public static final byte[] APK = new byte[100_000];
    /**
     * The server thread reads this flag while the test thread sets it; volatile makes each change
     * visible to the next request.
     */
    public volatile boolean fail;
    /**
     * Counts every request, failed ones too, so tests can tell whether a download took place.
     */
    public final AtomicInteger hits = new AtomicInteger();
    private final HttpServer server;

    public UpdateTestHelper() throws Exception {
        // FileProvider keeps the folders it resolved; each test has folders of its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Port 0 lets the system pick a free port; url() reads the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            hits.incrementAndGet();
            // While failing, a short "error" body is sent with status 500.
            byte[] body = fail ? "error".getBytes() : APK;
            // The exact body length is sent before the body is written.
            exchange.sendResponseHeaders(fail ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Gives or takes the install permission. */
    public static void setCanInstall(boolean can) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.setCanRequestPackageInstalls(can);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, 5 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 100 rounds of 50 ms, about 5 s. The final assert fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The next started activity that is an install (ACTION_VIEW), or null. */
    public static Intent nextInstall(Activity activity) {
        Intent intent;
        do {
            // Other started activities, such as the permission request, are skipped. Null comes
            // back once the queue is empty.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction()));
        return intent;
    }

    /** The next started activity installs this APK: the installer reads its bytes through the intent's URI. */
    public static void assertInstalls(Activity activity, File apk) throws IOException {
        Intent install = nextInstall(activity);
        // An install is recognised by the APK MIME type on the intent.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The bytes are read back through the intent's content URI, which goes through
        // FileProvider, and must equal the file's bytes.
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
        }
    }
}
