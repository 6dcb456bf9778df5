/*
 * Receives a download's whole-percent progress and then its single result, error or finished.
 */
package androidx.base;

/**
 * Download callback; calls come on the main thread.
 */
public interface DownloadListener {
    /** Progress, in percent. */
    void onProgress(float percent);

    /** The download failed. */
    void onError();

    void onFinished();
}
