package androidx.base;

/**
 * Download callback; calls come on the main thread.
 */
public interface ts {
    /** Progress, in percent. */
    void a(float percent);

    /** The download failed. */
    void b();

    void onFinished();
}
