package ellanix;

final class NoOpListener extends DownloadListener {

    NoOpListener() {
        super();
    }

    @Override
    public void onByteProgress(long cur, long total, int progress) {
    }

    @Override
    public void onProgress(String project, long cur, long total, int progress) {
    }

    @Override
    public void onResult(String project, boolean status, int errorCode, String appName,
            int versionCode) {
    }

    @Override
    public void onStateChanged(boolean status, int code) {
    }

}
