/*
 * Builds the two lists shown by the download manager screen from the downloader's records and
 * posts them to the activity's handler. Records with state -1 or from one of three listed projects
 * are skipped. Each remaining record becomes a DownloadItem with the activity as its listener.
 * Records in state 6 go to the installed list with an action chosen by version checks, and all
 * others go to the pending list and are registered with the downloader for live updates. Load
 * progress goes out as message 1000 with a percent in arg1, and the finished lists go out as
 * message 1001.
 */
package ellanix;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.lib.apkdownloader.DownloadInfoOut;
import com.daldato.optimizer.download.DownloadMgrActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DownloadListLoader implements Runnable {
    final DownloadMgrActivity activity;

    public DownloadListLoader(DownloadMgrActivity paramDownloadMgrActivity) {
        this.activity = paramDownloadMgrActivity;
    }

    @Override
    public void run() {
        Context context = this.activity.getApplicationContext();
        List downloadList;
        try {
            // If fetching the list fails, the activity is told through onLoadFailed and no
            // progress or list messages are sent.
            downloadList = DownloadMgrActivity.getDownloader(this.activity).getDownloadList();
        } catch (RemoteException localRemoteException) {
            DownloadMgrActivity.onLoadFailed(this.activity);
            return;
        }

        ArrayList installedList = new ArrayList();
        ArrayList pendingList = new ArrayList();
        int percent;
        // The first progress step is a fixed 10; the loop spreads the remaining 90 over the
        // records.
        DownloadMgrActivity.getHandler(this.activity).obtainMessage(1000, 10, 0)
                .sendToTarget();

        int totalSize = downloadList.size();
        int processedSize = 0;
        for (Iterator iterator = downloadList.iterator(); iterator.hasNext();) {
            DownloadInfoOut downloadInfo = (DownloadInfoOut) iterator.next();
            // Records with state -1 are logged and skipped without advancing processedSize.
            if (downloadInfo.state == -1) {
                Logger.error("DownloadMgrActivity", "invalid download state: "
                        + downloadInfo.pkgName);
                continue;
            }

            boolean needIgnore = false;
            String ignoreProjects[] = { "predl",
                    "bsrdowload",
                    "pandora_plugin" };
            for (String project : ignoreProjects) {
                // The isEmpty check means that a null or empty project is never ignored.
                if (!TextUtils.isEmpty(downloadInfo.project)
                        && downloadInfo.project.equals(project)) {
                    needIgnore = true;
                    break;
                }
            }
            if (needIgnore) {
                continue;
            }

            // The activity is passed in as the item's DownloadItemListener, so item callbacks go
            // straight to it.
            DownloadItem downloadItem = new DownloadItem(context, downloadInfo,
                    activity);
            downloadItem.sizeText = context.getString(
                    R.string.common_info_apk_size,
                    SizeFormatter.formatSize(downloadInfo.apkSize));
            downloadItem.versionText = context.getString(
                    R.string.common_info_apk_version,
                    downloadItem.info.versionName);

            // Installed?
            if (downloadInfo.state == 6) {
                downloadItem.category = 2;

                // apkType 2 sets action 3 without a version check. Other types set action 3 only
                // when the installed version matches the record, and then canUpdate follows
                // whether the package can be launched. Otherwise action is 1.
                if (downloadInfo.apkType == 2) {
                    downloadItem.action = 3;
                } else {
                    if (DownloadItem.isInstalledMatch(context, downloadInfo)) {
                        downloadItem.action = 3;
                        downloadItem.canUpdate = IntentFactory.canLaunch(context,
                                downloadInfo.pkgName);
                    } else {
                        downloadItem.action = 1;
                    }
                }

                // This runs after versionText was built above, so a missing version name is filled
                // into both the record and the text.
                downloadItem.refreshAppInfo(context);
                installedList.add(downloadItem);
            } else {
                downloadItem.category = 1;
                // Without an icon URL, the icon comes from the installed package with the same
                // name, if there is one.
                if (downloadItem.info.iconUrl == null) {
                    // get the icon for download item
                    downloadItem.icon = IntentFactory.getAppIcon(
                            context, downloadItem.info.pkgName);
                }
                if (downloadItem.icon == null
                        && "appshistory"
                                .equals(downloadItem.info.project)) {
                }

                pendingList.add(downloadItem);
                // Registering the item is what sends progress and end callbacks to the activity;
                // after a RemoteException the item stays listed but gets no live updates.
                try {
                    // Listen to the downloads
                    DownloadMgrActivity.getDownloader(this.activity).registerListener(downloadInfo,
                            downloadItem);
                } catch (RemoteException localRemoteException2) {
                }
            }

            processedSize++;
            // The loop only runs for a non-empty list, so totalSize is never 0 here. With 4
            // records, after the second one 2 * 90 / 4 = 45, plus 10 gives 55; after the fourth,
            // 90 + 10 gives 100. Integer division rounds down.
            percent = processedSize * 90 / totalSize;
            percent += 10;
            DownloadMgrActivity.getHandler(this.activity)
                    .obtainMessage(
                            1000, percent, 0).sendToTarget();
        }

        // Pending items are sorted largest first and installed items newest first.
        Collections.sort(pendingList, new DownloadSizeComparator());
        Collections.sort(installedList, new DownloadTimeComparator());

        // The order is fixed: the installed list goes at index 0 and the pending list at index 1
        // for the receiver of message 1001.
        Object[] lists = new Object[2];
        lists[0] = installedList;
        lists[1] = pendingList;
        DownloadMgrActivity.getHandler(this.activity).obtainMessage(1001, lists)
                .sendToTarget();
    }
}
