package ellanix;

/**
 * Listener when SuperAccManager process a killing action.
 */
public interface KillProgressListener {

    /**
     * progress is the number of packages handled so far, total minus those still pending.
     */
    public void onProgress(long progress,long total);

    public void onPackageStart(String packages);

    /**
     * Called at most once per run; true only if no package was left pending.
     */
    public void onFinished(boolean finished);

    public void onPackageKilled(String packages);

    public void onPackageSkipped(String packages);
}
