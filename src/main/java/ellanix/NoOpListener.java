/*
 * Download listener whose every callback is empty; BinderBridge shares one instance as
 * noOpCallback.
 */
package ellanix;

final class NoOpListener extends DownloadListener {

    NoOpListener() {
        super();
    }

    @Override
    public void onProgress(long cur, long total, int progress) {
    }

    @Override
    public void onNamedProgress(String project, long cur, long total, int progress) {
    }

    @Override
    public void onDownloadEnd(String project, boolean status, int errorCode, String appName,
            int versionCode) {
    }

    @Override
    public void onQueued(boolean status, int code) {
    }

}
