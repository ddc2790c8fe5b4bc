/*
 * Status bar notifications, install handling and download statistics for APK downloads, kept in
 * static members. The five fields at the top hold progress state shared by all running downloads:
 * a DownloadProgressListener adds each download to pendingDownloads under buildKey and keeps
 * totalSize and totalDownloaded in step, under lock. The start methods queue tasks on the thread
 * pool, and only startDownloadWithWarning attaches a progress listener. installApk shows an
 * installing notification, checks the APK and then installs it or asks the user.
 * broadcastInstallResult closes that flow by counting successful installs and broadcasting the
 * outcome.
 */
package ellanix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.lib.apkdownloader.DownloadInfo;
import com.daldato.optimizer.download.DownloadMgrActivity;
import com.daldato.optimizer.download.InstallConfirmActivity;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadNotifier {
    /**
     * Guards pendingDownloads, totalSize, totalDownloaded and lastNotifyTime;
     * DownloadProgressListener reads and writes them only while holding it.
     */
    static Object lock = new Object();
    /**
     * Maps buildKey(project, pkgName) to a PendingDownload with the app name and size; its size is
     * the count of running downloads shown in the notification.
     */
    static HashMap pendingDownloads = new HashMap();
    /**
     * Sum of the expected sizes of all pending downloads; it and totalDownloaded give the overall
     * percent and are set back to 0 once no download is pending.
     */
    static long totalSize;
    static long totalDownloaded;
    /**
     * Elapsed-realtime time of the last progress notification, shared so that all downloads
     * together update the notification at most once per 1500 ms.
     */
    static long lastNotifyTime;

    /**
     * Get downloader proxy
     */
    public static DownloadManager getDownloader(Context context) {
        return BinderBridge.bindProxy(context);
    }

    /**
     * Start download and show its progress in the status bar
     */
    public static void startDownloadWithWarning(DownloadManager downloader,
            DownloadInfo downloadInfo, DownloadCallback callback,
            boolean autoInstall) {
        // The downloading flag is stored before the task is queued, so it is already set when the
        // download starts; EmptyListObserver clears it when the list becomes empty.
        DownloadPrefs.setDownloading(downloader.getContext(), true);
        ThreadPools.getInstance().executeUiWithPriority(
                new DownloadStartTask(downloader, downloadInfo, autoInstall, callback),
                4);
    }

    /**
     * Start download
     */
    public static void startDownload(DownloadManager downloader,
            DownloadInfo downloadInfo, DownloadCallback callback) {
        // No progress listener is attached here, so this download does not appear in the status
        // bar progress.
        ThreadPools.getInstance().executeUiWithPriority(
                new DownloadTask(downloader, downloadInfo, callback),
                4);
    }

    static String buildKey(String project, String pkgName) {
        // For example, project "a" and package "b" give the key "a/b".
        return project + "/" + pkgName;
    }

    /**
     * Display foreground download progress
     * 
     * @param context Context
     * @param totalCount The number of running downloads
     * @param progressValue The currently progress value, used to show
     *            ProgressBar
     * @param appName The app which in foreground
     * @param ticker Whether display the ticker information
     */
    static void showDownloadingNotification(Context context, int totalCount,
            int progressValue,
            String appName, boolean ticker) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A count of 0 removes notification 19 and ignores the other arguments.
        if (totalCount == 0) {
            nm.cancel(19);
        } else {
            // With one download the title names the app; with more it shows the count, and appName
            // is not used in the title.
            String title = totalCount == 1 ? context.getString(
                    R.string.download_notification_downloading_one, appName) :
                    context.getString(
                            R.string.download_notification_downloading_more, totalCount);
            RemoteViews contentView = new RemoteViews("com.baidu.mobilesecurity.accelerate",
                    R.layout.notification_apkdownloader_downloading);
            contentView.setTextViewText(R.id.title, title);
            // The bar's maximum is 100, so progressValue is expected to be a percent from 0 to
            // 100.
            contentView.setProgressBar(R.id.progress_bar, 100, progressValue, false);

            Intent intent = new Intent(context, DownloadMgrActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification here that opens
            // DownloadMgrActivity shares one PendingIntent, and its extras are updated.
            PendingIntent cIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Notification n = new Notification();
            n.icon = R.drawable.notification_downloading_large;
            n.when = 0;
            // Ongoing, so the user cannot swipe it away while downloads are running.
            n.flags = Notification.FLAG_ONGOING_EVENT;
            n.defaults = 0;
            n.sound = null;
            n.vibrate = null;
            n.contentView = contentView;
            n.contentIntent = cIntent;
            // Only onQueued asks for the ticker, so it appears when a download starts and not on
            // later progress updates.
            if (ticker) {
                n.tickerText = context.getString(
                        R.string.download_notification_downloading_one, appName);
            }
            // The fixed id 19 makes each call replace the previous progress notification instead
            // of adding a new one.
            nm.notify(19, n);
        }
    }

    /*
     * Show the failed status bar message
     */
    static void showFailedNotification(Context context, String appName) {
        String ticker = context.getString(R.string.download_notification_failed_ticker, appName);
        String title = context.getString(R.string.download_notification_failed_title);
        String message = context.getString(R.string.download_notification_failed_message);

        Intent intent = new Intent(context, DownloadMgrActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Id 20 is fixed, so a new failure replaces the last failed notice, and
        // cancelFailedNotification removes it with the same id.
        NotificationConfig config = new NotificationConfig(0,
                ticker, title, message, pIntent, 20);
        config.priority = 2;
        config.iconResId = R.drawable.notification_download_failed_large;
        config.wrapperType = 2;

        NotificationHelper.showNotification(context, config);
    }

    public static void cancelFailedNotification(Context context) {
        NotificationHelper.cancelNotification(context, 20);
    }

    /**
     * Display the status bar message that prompt the app is being installed
     * 
     * @param context Context
     * @param requestCode The notification id
     * @param appName The app name
     */
    static void showInstallingNotification(Context context,
            int requestCode,
            String appName) {
        String ticker = context.getString(R.string.common_install_state_installing_ticker, appName);
        String message = context.getString(R.string.common_install_state_installing_with_dot);

        // Don't do anything when click the status bar icon
        Intent intent = new Intent("com.daldato.optimizer.action.STATUSBAR_NOACTION");
        intent.setPackage("com.baidu.mobilesecurity.accelerate");
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // requestCode is the notification id, so broadcastInstallResult can cancel this exact
        // notice once the install ends.
        NotificationConfig config = new NotificationConfig(0,
                ticker, appName, message, pIntent, requestCode);
        config.notificationFlags = 32;
        config.wrapperType = 2;

        NotificationHelper.showNotification(context, config);
    }

    /**
     * Installs counted since the last reset; they decide whether the installed notice names one
     * app or shows the count.
     */
    private static int installedCount = 0;
    private static String lastInstalledName;
    /**
     * Starts at class load time, so the 12-hour reset in recordInstalledPackage is measured from
     * then until the first install.
     */
    private static long lastInstallTime = System.currentTimeMillis();

    /**
     * Display the status bar message that prompt the app(s) is installed
     * successfully
     * 
     * @param context Context
     */
    public static void showInstalledNotification(Context context) {
        Intent intent = new Intent(context, DownloadMgrActivity.class);
        intent.putExtra("extra.from", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent cIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        StringBuilder sb = new StringBuilder();
        // One install shows the app's name alone; more show a string formatted with the last name
        // and the count, and the success ticker text follows in both cases.
        if (installedCount == 1) {
            sb.append(lastInstalledName);
        } else {
            sb.append(context.getString(
                    R.string.download_notification_installed_more,
                    lastInstalledName, installedCount));
        }
        sb.append(context
                        .getString(R.string.common_install_state_success_ticker));

        String tickerText = sb.toString();
        // The same text is used as ticker and title, and the fixed id 31 makes each new success
        // replace the previous notice.
        NotificationConfig config = new NotificationConfig(0,
                tickerText, tickerText, context
                        .getString(R.string.common_msg_click_view_details),
                cIntent, 31);
        config.wrapperType = 2;
        NotificationHelper.showNotification(context, config);
    }

    private static void broadcastInstallStart(Context context, int requestCode,
            String project, String pkgName, String appName) {
        // The installing notification is shown before the start broadcast is sent.
        showInstallingNotification(context, requestCode, appName);

        Intent intent = new Intent("com.daldato.optimizer.action.APK_INSTALL_BG_S");
        intent.setPackage("com.baidu.mobilesecurity.accelerate");
        intent.putExtra("extra.project", project);
        intent.putExtra("extra.pkg", pkgName);
        context.sendBroadcast(intent);
    }

    public static void broadcastInstallResult(Context context,
            int requestCode,
            String project, String pkgName, boolean result) {
        // The installing notification is cancelled whatever the result, using the request code
        // that showed it.
        NotificationHelper.cancelNotification(context, requestCode);
        if (result) {
            recordInstalledPackage(context, pkgName);
            // installedCount is still 0 only if the counter was just reset and the app's info
            // could not be found.
            if (installedCount > 0) {
                showInstalledNotification(context);
            }
        }

        // The result broadcast is sent for both outcomes, and receivers read "extra.success" to
        // tell them apart.
        Intent intent = new Intent("com.daldato.optimizer.action.APK_INSTALL_BG_F");
        intent.setPackage("com.baidu.mobilesecurity.accelerate");
        intent.putExtra("extra.project", project);
        intent.putExtra("extra.pkg", pkgName);
        intent.putExtra("extra.success", result);
        context.sendBroadcast(intent);
    }

    private static void recordInstalledPackage(Context context, String pkgName) {
        // Reset the installed counter after 12 hours.
        if (System.currentTimeMillis() - lastInstallTime >= 12 * 3600 * 1000f) {
            installedCount = 0;
        }
        lastInstallTime = System.currentTimeMillis();

        // An app whose info cannot be found is logged and not counted, and the name of the
        // previous install stays in lastInstalledName.
        InstalledApp appInfo = AppInfoManager.getInstance(context).getApp(pkgName);
        if (appInfo == null) {
            Logger.warn("ApkDownloader",
                    "failed to get info for installed: " + pkgName);
        } else {
            installedCount++;
            lastInstalledName = appInfo.getLabel();
        }
    }

    /**
     * Resets the installed counter
     */
    public static void reset() {
        installedCount = 0;
        lastInstalledName = "";
    }

    public static ActionCallback2 createInstallCallback(Context context,
            int requestCode, String project, String pkgName) {
        // The callback carries requestCode, project and package, so the install result reaches
        // broadcastInstallResult with the ids that broadcastInstallStart used.
        return new InstallResultCallback(context, requestCode, project, pkgName);
    }

    /**
     * Install the app which has been downloaded by ApkDownloader
     * 
     * @param context Context
     * @param pkgName The package name
     * @param appName The app name
     * @param downloadPath The download path of this app
     */
    public static void installApk(Context context, final String project,
            final String pkgName, final String appName,
            final String downloadPath) {
        // Each install gets a new code from the atomic counter, so parallel installs use separate
        // notification ids; the first one is 100001.
        int requestCode = requestCodeGenerator.incrementAndGet();
        broadcastInstallStart(context, requestCode, project, pkgName, appName);

        // A null result means the file could not be read as an APK; the install then ends at once
        // with a false result.
        PackageInfo pkgInfo = context.getPackageManager()
                .getPackageArchiveInfo(downloadPath,
                        PackageManager.GET_SIGNATURES);
        if (pkgInfo == null) {
            broadcastInstallResult(context, requestCode, project, pkgName,
                    false);
            Logger.warn("ApkDownloader",
                    "failed to parse the APK: " + downloadPath);
            return;
        }

        // When the package manager returns no signatures, they are read straight from the file so
        // that the mismatch check has something to compare.
        if (pkgInfo.signatures == null) {
            pkgInfo.signatures = SignatureUtil.getApkSignatures(downloadPath);
        }

        if (IntentFactory
                .isSignatureMismatch(context, pkgName, pkgInfo)) {
            // A system app with a mismatching signature is skipped, others
            // need to be confirmed by the user.
            if (IntentFactory.isSystemApp(context, pkgName)) {
                broadcastInstallResult(context, requestCode, project, pkgName,
                        false);
                Logger.warn("ApkDownloader",
                        "skip to install system app which has mismatch sign: "
                                + pkgName);
            } else {
                // Here the result comes from the confirm screen, which gets the same request code
                // and not an install callback.
                InstallConfirmActivity.show(context, project, pkgName,
                        appName, downloadPath, requestCode);
            }
        } else {
            // The install callback later reports the result through broadcastInstallResult.
            ApkInstaller.install(context, pkgName, downloadPath,
                    createInstallCallback(context, requestCode, project, pkgName));

        }
    }

    private static AtomicInteger requestCodeGenerator = new AtomicInteger(
            100000);

    /**
     * Report download statistics
     * 
     * @param context Context
     * @param project The source of app which has been downloaded
     * @param pkgName The package name of app
     */
    static void reportDownloadEvent(Context context, String project,
            String pkgName) {
        // project must not be null, because equals is called on it. A project not listed here
        // reports nothing.
        if (project.equals("appsupdate")) {
            // The two update and replace projects use reportModuleStat; all the others use
            // reportEvent.
            StatsReporter.getInstance(context).reportModuleStat(
                    "auds",
                    pkgName, Integer.valueOf(1));
        } else if (project.equals("appsreplace")) {
            StatsReporter.getInstance(context).reportModuleStat(
                    "amre_ds", pkgName,
                    Integer.valueOf(1));
        } else if (project.equals("dashirec")) {
            // Toolbox
            StatsReporter.getInstance(context).reportEvent(
                    "toolbox_rs",
                    pkgName, Integer.valueOf(1));
        } else if (project.equals("dashibanner")) {
            // Toolbox banner
            StatsReporter.getInstance(context).reportEvent(
                    "toolbox_bs",
                    pkgName, Integer.valueOf(1));
        } else if (project.equals("toolbox")) {
            // Toolbox
            StatsReporter.getInstance(context).reportEvent(
                    "toolbox_ac",
                    pkgName, Integer.valueOf(1));
        } else if (project
                .equals("toolbox_game")) {
            // Toolbox game
            StatsReporter.getInstance(context).reportEvent(
                    "toolbox_gc",
                    pkgName, Integer.valueOf(1));
        } else if (project.equals("dashikit")) {
            // Toolbox kit
            StatsReporter.getInstance(context).reportEvent(
                    "toolbox_ks",
                    pkgName, Integer.valueOf(1));
        } else if (project.equals("dxbattery")) {
            // This branch reports fixed key and value strings and not the package name.
            StatsReporter.getInstance(context).reportEvent(
                    "bgdc",
                    "bgde",
                    Integer.valueOf(1));
        } else if (project.equals("appsstore")) {
            StatsReporter.getInstance(context).reportEvent("apps_downloaded",
                    pkgName, Integer.valueOf(1));
        } else if (project.equals("authority")) {
            StatsReporter.getInstance(context).reportEvent(
                    "ehc_apk_dc",
                    pkgName, Integer.valueOf(1));
        } else if (project.equals("bstore")) {
            // Bstore
            StatsReporter.getInstance(context).reportEvent(
                    "bda_pn_ds", pkgName,
                    Integer.valueOf(1));
        } else if (project.equals("paysecurity")) {
            // Paysecurity
            StatsReporter.getInstance(context).reportEvent(
                    "pyds",
                    pkgName, Integer.valueOf(1));
        } else if (project.equals("trcdownload")) {
            // Trcdownload
            StatsReporter.getInstance(context).reportEvent("tcrd_success",
                    pkgName, Integer.valueOf(1));
        } else if (project.equals("superacc")) {
            // Super acc
            StatsReporter.getInstance(context).reportEvent("superacc_d_s", pkgName,
                    Integer.valueOf(1));
        } else if (project.equals("statusbar_pushapp")) {
            // Status bar
            StatsReporter.getInstance(context).reportEvent("sbds", pkgName,
                    Integer.valueOf(1));
        } else if (project.equals("shake_recom")) {
            // Shake recommendation
            StatsReporter.getInstance(context).reportEvent("sk_sds", pkgName,
                    Integer.valueOf(1));
        }
    }
}
