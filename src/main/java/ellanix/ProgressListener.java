/*
 * Receives a progress value together with its maximum.
 */
package ellanix;

public interface ProgressListener {
    void onProgressChanged(int progress, int maxProgress);
}
