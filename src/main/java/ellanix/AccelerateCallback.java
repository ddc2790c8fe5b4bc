package ellanix;

/**
 * onFinished gets an int total; FloatAccelerator passes its summed kill weights.
 */
public interface AccelerateCallback {
    void onPackageStart(String pkg);

    void onPackageKilled(String pkg);

    void onProgress(long killed, long max);

    void onFinished(int killed);

    void onPackageSkipped(String pkg);

    void onResult(boolean finish);
}
