/*
 * Receives an accelerator's per-package start, end and skip events, progress, final result and a
 * closing int total.
 */
package ellanix;

public interface AccelerateCallback {
    void onProcessStart(String pkg);

    void onProcessEnd(String pkg);

    void onProgress(long killed, long max);

    void onFinished(int killed);

    void onProcessSkipped(String pkg);

    void onResult(boolean finish);
}
