/*
 * Wraps one downloader record as the model for a row in the download list. The constructor copies
 * the size, state, creation time and a percent from the record, and the list loader then sets the
 * size and version text, category and action. The item is also registered with the downloader as
 * its listener. Each queue, progress or end callback computes values from its arguments and hands
 * them to a DownloadItemListener held through a weak reference, and drops the event once that
 * listener has been collected.
 */
package ellanix;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.lib.apkdownloader.DownloadInfo;
import com.daldato.lib.apkdownloader.DownloadInfoOut;

import java.lang.ref.WeakReference;

public class DownloadItem extends DownloadListener implements Identifiable {
    /**
     * Held as the application context, so an item that the downloader keeps as a listener does not
     * hold on to an activity.
     */
    private final Context context;
    /**
     * Weak, so the downloader's reference to this item does not keep the listener alive; every
     * callback calls get() and does nothing on null.
     */
    private WeakReference listener;
    public DownloadInfo info;
    /**
     * Set from the record's state in the constructor only; the callbacks below pass the new state
     * to the listener and leave this field as it is.
     */
    public int status = -1;
    public int action = 1;
    public int percent;
    public String sizeText;
    public String versionText;
    public int category;
    public long totalSize;
    public long createdTime;

    /**
     * Whether the app can be updated
     */
    public boolean canUpdate = true;

    /**
     * The app icon
     */
    public Drawable icon;


    public DownloadItem(Context context, DownloadInfoOut downloadInfo,
            DownloadItemListener listener) {
        this.context = context.getApplicationContext();
        this.info = downloadInfo;
        this.listener = new WeakReference(listener);

        // The record's apkSize is the total and downloadedSize the progress, which is the same
        // argument order updatePercent uses.
        this.percent = DownloadHelper.calculatePercent(downloadInfo.apkSize,
                downloadInfo.downloadedSize);
        this.status = downloadInfo.state;
        this.totalSize = downloadInfo.apkSize;
        this.createdTime = downloadInfo.createTime;
    }

    /**
     * Asks for the installed version code with -1 as the fallback. A record version of 0 accepts
     * any installed version above 0; otherwise the codes must be equal. For example, record 0 with
     * installed 5 gives true, and record 7 with installed 5 gives false.
     */
    public static boolean isInstalledMatch(Context context,
            DownloadInfo downloadInfo) {
        int versionCode = IntentFactory
                .getInstalledVersionCode(
                        context, downloadInfo.pkgName, -1);
        if (downloadInfo.versionCode == 0) {
            return versionCode > 0;
        } else {
            return versionCode == downloadInfo.versionCode;
        }
    }

    /**
     * Loads the app icon and version when they are not set.
     */
    public void refreshAppInfo(Context context) {
        // When both the icon URL and the version name are present there is nothing to fill in, so
        // the APK is not read.
        if (info.iconUrl != null && info.versionName != null)
            return;

        DownloadInfo downloadInfo = info;
        // Reads the icon and version from the APK that the serialized record describes; a null
        // result leaves the item unchanged.
        ApkInfo appInfo = PackageUtils.getApkInfo(context, downloadInfo.serialize());
        if (appInfo == null)
            return;

        if (downloadInfo.iconUrl == null) {
            icon = appInfo.icon;
        }
        if (downloadInfo.versionName == null) {
            info.versionName = appInfo.versionName;
            // The loader builds versionText from the record before it calls this method, so the
            // text is rebuilt here once the missing version name has been filled in.
            versionText = context.getString(R.string.common_info_apk_version,
                    info.versionName);
        }
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public void onQueued(boolean finished, int status) {
        // The finished flag is not used; only the status reaches the listener.
        DownloadItemListener itemListener = (DownloadItemListener) listener
                .get();
        if (itemListener != null) {
            itemListener.onStatusChanged(this, status);
        }
    }

    @Override
    public void onNamedProgress(String packageName, long downloaded, long total,
            int state) {
        updatePercent(downloaded, total, state);
    }

    @Override
    public void onProgress(long downloaded, long total, int state) {
        updatePercent(downloaded, total, state);
    }

    private void updatePercent(long downloaded, long total, int status) {
        // The percent is computed fresh for each report and passed on; the item's own percent
        // field keeps the value the constructor set.
        int percent = DownloadHelper.calculatePercent(total, downloaded);
        DownloadItemListener itemListener = (DownloadItemListener) listener
                .get();
        if (itemListener != null) {
            itemListener.onPercentChanged(this, status, percent);
        }
    }

    @Override
    public void onDownloadEnd(String path, boolean success, int status,
            String msg, int extra) {
        // The refresh runs before the listener is told, so the listener already sees the filled-in
        // icon and version.
        if (success) {
            refreshAppInfo(context);
        }

        DownloadItemListener itemListener = (DownloadItemListener) listener
                .get();
        if (itemListener != null)
            itemListener.onFinished(this, success, status, extra);
    }
}
