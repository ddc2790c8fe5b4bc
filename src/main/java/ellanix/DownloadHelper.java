/*
 * Decides whether a download may start and holds small helpers for the download screens.
 * checkNetworkTypeAndStart and checkNetworkAndStart run the caller's ActionCallback only after the
 * network and SD card checks pass, sometimes only once the user accepts a traffic warning dialog.
 * In that case the dialog's OK listener runs the callback. It also turns byte counts into
 * percentages, keeps a static set of projects marked as downloading, and asks the download manager
 * for a project's state.
 */
package ellanix;

import android.content.Context;
import android.os.RemoteException;
import android.widget.CheckBox;
import android.widget.Toast;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.lib.apkdownloader.DownloadInfoOut;

import java.util.HashSet;

public class DownloadHelper {
    /**
     * Filled and emptied by markDownloading; adding an entry already present, or removing one that
     * is absent, changes nothing.
     */
    private static HashSet downloadingPackages = new HashSet();

    public static boolean isPromptEnabled(Context c) {
        return DownloadPrefs.isTrafficWarningEnabled(c);
    }

    /**
     * Only the OK button goes on to run cb; the cancel button has no listener, so cancelling just
     * closes the dialog.
     */
    private static void showTrafficWarning(Context context, long size,
            ActionCallback cb) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(R.string.common_dialog_title_tip);
        dialog.setMessageText(context.getString(
                R.string.download_traffic_warning_dialog_content,
                SizeFormatter.formatSize(size)));

        final CheckBox noprompt = dialog.addCheckBox(false,
                R.string.common_msg_no_prompt_again);

        dialog.setOkButton(R.string.common_ok,
                new TrafficWarningClickListener(context, noprompt, cb));
        dialog.setCancelButton(R.string.common_cancel, null);
        dialog.show();
    }

    public static void checkNetworkTypeAndStart(Context context, long size,
            int status, ActionCallback cb) {
        // The warning may appear only for status 5 or -1; any other status skips the dialog and
        // still gets the network and SD card checks.
        boolean promptNetwork = (status == 5 || status == -1);
        checkNetworkAndStart(context, size, promptNetwork, cb);
    }

    public static void checkNetworkAndStart(Context context, long size,
            boolean promptNetwork, ActionCallback cb) {
        // Check network status
        int type = NetworkUtils.getNetworkType(context);
        // The checks run in order, and the first to fail shows a toast and drops cb. The dialog
        // appears only when promptNetwork is set, the type is 4 and the warning has not been
        // switched off; otherwise cb runs at once.
        if (type == -1) {
            Toast.makeText(context, R.string.msg_no_network_availabel,
                    Toast.LENGTH_SHORT).show();
        } else if (!StorageUtils.isSdCardAvailable()) {
            Toast.makeText(context, R.string.toolbox_download_error_nosdcard,
                    Toast.LENGTH_SHORT).show();
        } else if (promptNetwork
                && type == 4
                && isPromptEnabled(context)) {
            showTrafficWarning(context, size, cb);
        } else {
            cb.onAction();
        }
    }

    /**
     * Multiplies before dividing, in long arithmetic, so 250 of 1000 gives 25. Any progress counts
     * as at least 1: 5 of 1000 gives 0, which is raised to 1. With max at 0 or below the result is
     * 0, or 1 if current is above 0.
     */
    public static int calculatePercent(long max, long current) {
        int percent = 0;
        if (max > 0) {
            percent = (int) (current * 100 / max);
        }
        if (percent == 0 && current > 0) {
            percent = 1;
        }
        return percent;
    }

    public static void markDownloading(String p, boolean dl) {
        if (dl) {
            downloadingPackages.add(p);
        } else {
            downloadingPackages.remove(p);
        }
    }

    public static int getDownloadResultCode(Context context, String project, String version) {
        DownloadManager manager = DownloadNotifier.getDownloader(context.getApplicationContext());
        DownloadInfoOut info = null;
        try {
            info = manager.queryDownload(project, version);
        } catch (RemoteException e) {
            // treated as no result
        }
        // A RemoteException leaves info null, so a failed query and a missing download both return
        // -1.
        return info == null ? -1 : info.state;
    }
}
