/*
 * Tracks one download started by startDownloadWithWarning and keeps DownloadNotifier's shared
 * totals and status bar notification up to date. onQueued adds the download to pendingDownloads
 * and its size to totalSize, and updateProgress applies size and byte deltas. onDownloadEnd
 * removes what this download added, refreshes or clears the notification, and then reports the
 * download, starts the install or shows a failure. All shared state is changed while holding
 * DownloadNotifier.lock, and notifications are posted after the lock is released.
 */
package ellanix;

import android.content.Context;
import android.os.SystemClock;

import com.daldato.lib.apkdownloader.DownloadInfo;

class DownloadProgressListener extends DownloadListener {
    private Context context;

    private String project;

    private String packageName;

    private boolean installAfterDownload;

    private String title;

    /**
     * Set when another listener already held this key in onQueued; it then ignores all later
     * callbacks, so the shared totals are counted only once.
     */
    private boolean duplicate = false;
    private long totalBytes;
    /**
     * Bytes of this download already added to totalDownloaded, so that onDownloadEnd can take back
     * exactly this share.
     */
    private long lastProgressBytes;

    public DownloadProgressListener(Context paramContext,
            DownloadInfo downloadInfo,
            boolean autoInstall) {
        context = paramContext;
        project = downloadInfo.project;
        packageName = downloadInfo.pkgName;
        title = downloadInfo.appName;
        installAfterDownload = autoInstall;
        // Seeded with apkSize. Each progress update replaces it with the last reported total, and
        // deltas are taken against it.
        totalBytes = downloadInfo.apkSize;
    }

    @Override
    public void onQueued(boolean paramBoolean, int paramInt) {
        int pendingNum;
        int percent;
        synchronized (DownloadNotifier.lock) {
            String key = DownloadNotifier.buildKey(project, packageName);
            PendingDownload pendingDownload = new PendingDownload(title,
                    this.totalBytes);

            // put always stores the new entry, even for a key that is already present. When an
            // entry existed, the totals and the notification are left unchanged.
            PendingDownload oldDownload = (PendingDownload) DownloadNotifier.pendingDownloads
                    .put(key, pendingDownload);
            if (oldDownload != null) {
                duplicate = true;
                return;
            }
            DownloadNotifier.totalSize += this.totalBytes;
            pendingNum = DownloadNotifier.pendingDownloads.size();
            // The percent is over all pending downloads: with 1000 bytes pending in total and 250
            // done, this is the overall progress and not this download's.
            percent = DownloadHelper.calculatePercent(
                    DownloadNotifier.totalSize, DownloadNotifier.totalDownloaded);
        }

        // Posted outside the lock with the ticker on, so the status bar briefly announces the new
        // download.
        DownloadNotifier.showDownloadingNotification(context, pendingNum,
                percent, title, true);
    }

    @Override
    public void onNamedProgress(String name, long downloaded, long total, int state) {
        if (!duplicate) {
            updateProgress(context, downloaded, total);
        }
    }

    @Override
    public void onProgress(long downloaded, long total, int state) {
        if (!duplicate) {
            updateProgress(context, downloaded, total);
        }
    }

    @Override
    public void onDownloadEnd(String path, boolean success, int state,
            String msg,
            int extra) {
        if (!duplicate) {
            int pendingCount;
            int percent;
            // A failure with extra 3 keeps the entry and its totals, so the download stays counted
            // as pending; every other end removes it.
            if (success || extra != 3) {
                synchronized (DownloadNotifier.lock) {
                    String key = DownloadNotifier.buildKey(project, packageName);
                    PendingDownload pendingDownload = (PendingDownload) DownloadNotifier.pendingDownloads
                            .remove(key);
                    if (pendingDownload != null) {
                        DownloadNotifier.totalSize -= this.totalBytes;
                        // This subtracts the last byte count this listener added, which leaves the
                        // totals of the remaining downloads as they were.
                        DownloadNotifier.totalDownloaded -= this.lastProgressBytes;

                        pendingCount = DownloadNotifier.pendingDownloads.size();
                        percent = DownloadHelper
                                .calculatePercent(DownloadNotifier.totalSize,
                                        DownloadNotifier.totalDownloaded);
                        String name = title;
                        // With one download left, the title shows that download's name instead of
                        // this one's.
                        if (pendingCount == 1) {
                            PendingDownload pd = (PendingDownload) DownloadNotifier.pendingDownloads
                                    .values()
                                    .iterator().next();
                            name = pd.name;
                        }
                        // Posted even inside the 1500 ms window, so the final count is shown at
                        // once; a count of 0 removes the notification.
                        DownloadNotifier.showDownloadingNotification(context,
                                pendingCount, percent, name, false);

                        // Resets the stats counter after all apps downloaded.
                        if (pendingCount == 0) {
                            // With nothing pending, the totals are cleared so that rounding drift
                            // does not carry over into the next batch.
                            DownloadNotifier.totalSize = 0L;
                            DownloadNotifier.totalDownloaded = 0L;
                        }
                    }
                }
            }

            // Statistics and install run only for a successful end; a failure with state 3 and an
            // extra other than 3 shows the failed notice instead.
            if (success) {
                // Reports success download stats
                DownloadNotifier.reportDownloadEvent(context, project, packageName);
                if (installAfterDownload) {
                    DownloadNotifier.installApk(context, project, packageName, title, path);
                }
            } else if (state == 3 &&
                    extra != 3) {
                DownloadNotifier.showFailedNotification(context, title);
            }
        }
    }

    private void updateProgress(Context context, long downloaded, long total) {
        // Example: apkSize 1000, first report 300 of 1000. deltaTotal = 1000 - 1000 = 0, as
        // onQueued already added the 1000, and totalDownloaded gains 300.
        long deltaTotal = (total - totalBytes);
        // Continuing the example: a second report of 700 of 1000 gives deltaDownloaded 400 and
        // deltaTotal 0, so totalDownloaded goes from 300 to 700.
        long deltaDownloaded = (downloaded - lastProgressBytes);
        // The new values are stored before the lock is taken; this is only safe because the
        // callbacks of one download are not expected to run at the same time.
        totalBytes = total;
        lastProgressBytes = downloaded;

        boolean notify = false;
        int pendingCount = 0;
        int percent = 0;
        synchronized (DownloadNotifier.lock) {
            DownloadNotifier.totalSize += deltaTotal;
            DownloadNotifier.totalDownloaded += deltaDownloaded;

            // At most once per 1500ms.
            long currentTime = SystemClock.elapsedRealtime();
            // lastNotifyTime is shared, so a report from any download within 1500 ms of the last
            // notice only updates the totals; the next report after the window shows them.
            if (currentTime - DownloadNotifier.lastNotifyTime >= 1500) {
                DownloadNotifier.lastNotifyTime = currentTime;

                percent = DownloadHelper.calculatePercent(
                        DownloadNotifier.totalSize, DownloadNotifier.totalDownloaded);
                pendingCount = DownloadNotifier.pendingDownloads.size();
                notify = true;
            }
        }

        if (notify) {
            DownloadNotifier.showDownloadingNotification(context, pendingCount, percent,
                    title, false);
        }
    }
}
