/*
 * Downloads a url into dir/name on a new thread per call and reports through a DownloadListener,
 * posting every callback to the main looper. Progress is posted only when the whole percent
 * changes. After the stream closes and the connection is released, onFinished follows, or onError
 * on any exception.
 */
package androidx.base;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP download into a file on a background thread; the callbacks are posted to the main thread.
 */
public class HttpDownloader {
    public static void download(String url, String dir, String name, DownloadListener callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    int code = connection.getResponseCode();
                    // Any status outside 200..299 counts as a failure and reaches onError through
                    // the catch below.
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code);
                    }
                    // This is -1 when the server sends no length; the percent then stays 0 for the
                    // whole download.
                    long total = connection.getContentLengthLong();
                    long done = 0;
                    int shown = -1;
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(new File(dir, name))) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Example: 4096 of 8192 bytes gives 50. The long arithmetic keeps done
                            // * 100 from overflowing on large files.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // With a known length, at most 101 progress posts go out (0 to 100),
                            // rather than one per 8 KB block.
                            if (percent != shown) {
                                shown = percent;
                                main.post(() -> callback.onProgress(percent));
                            }
                        }
                    }
                } finally {
                    // Runs on success and on failure, before either result is posted.
                    connection.disconnect();
                }
                main.post(callback::onFinished);
            } catch (Exception e) {
                LogUtil.error("download " + url + ": " + e);
                main.post(callback::onError);
            }
        }).start();
    }
}
