/*
 * Keeps one pending task per url. start removes and runs the tasks of the given urls, and each
 * task starts its own HttpDownloader thread. Adding a url again replaces its waiting task, and
 * urls with no task are skipped, so each addTask starts at most one download.
 */
package base.core.download;

import androidx.base.DownloadListener;
import androidx.base.HttpDownloader;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads added as tasks by url and started by url.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Map<String, Runnable> tasks = new HashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addTask(String url, String path, String name, DownloadListener callback) {
        tasks.put(url, () -> HttpDownloader.download(url, path, name, callback));
    }

    public synchronized void start(String[] urls) {
        for (String url : urls) {
            Runnable task = tasks.remove(url);
            if (task != null) {
                task.run();
            }
        }
    }
}
