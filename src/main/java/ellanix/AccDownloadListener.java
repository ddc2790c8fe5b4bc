/*
 * Receives download events for one AccDownloadTask and acts only when a download ends with a valid
 * file. It then reports two stats counters and stores the APK path in the same SuperAccPrefs entry
 * that AccAppDownloader sets for an already finished download. Progress and queue events are
 * ignored.
 */
package ellanix;

class AccDownloadListener extends DownloadListener {
    final AccDownloadTask task;

    AccDownloadListener(AccDownloadTask accDownloadTask) {
        this.task = accDownloadTask;
    }

    @Override
    public void onNamedProgress(String pkgName, long current, long total, int percent) {
    }

    @Override
    public void onDownloadEnd(String apkPath, boolean fileValid, int i, String str, int errorCode) {
        if (fileValid) {
            StatsReporter.getInstance(this.task.appDownloader.context).report("rs_rec", "rs_rec_dl_iu", Integer.valueOf(1));
            StatsReporter.getInstance(this.task.appDownloader.context).report("rs_rec", "rs_rec_pre_is", Integer.valueOf(1));
            SuperAccPrefs.setSuperAccResultApkPath(this.task.appDownloader.context, apkPath);
        }
    }

    @Override
    public void onProgress(long current, long total, int percent) {
    }

    @Override
    public void onQueued(boolean allFilesValid, int errorCode) {
    }
}
