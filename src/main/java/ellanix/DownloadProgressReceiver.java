/*
 * Broadcast receiver that passes download-progress broadcasts on to the download activity. It
 * reacts only to the progress-listener action and picks the start, progress or complete hook from
 * the extra-method string extra, handing over the whole intent. Unknown methods and other actions
 * are ignored.
 */
package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldato.optimizer.update.DownloadActivity;

public class DownloadProgressReceiver extends BroadcastReceiver {
    final DownloadActivity activity;

    private DownloadProgressReceiver(DownloadActivity activity) {
        this.activity = activity;
    }

    /**
     * The second parameter is not used; this public constructor only delegates to the private one.
     */
    public DownloadProgressReceiver(DownloadActivity activity, NotifyCancelClickListener unused) {
        this(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.daldato.appupdate.DOWNLOAD_PROGRESS_LISTENER".equals(action)) {
            String method = intent.getStringExtra("extra-method");
            if ("method-start".equals(method)) {
                activity.onDownloadStart(intent);
            } else if ("method-progress".equals(method)) {
                activity.onDownloadProgress(intent);
            } else if ("method-complete".equals(method)) {
                activity.onDownloadComplete(intent);
            }
        }
    }

}
