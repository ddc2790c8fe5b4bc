/*
 * Cancel-download button handler: it stops the updater's download, removes notifications 1 and 3,
 * and clears the helper's downloading flag so a later showUpdate can run again. It then finishes
 * the activity.
 */
package ellanix;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.daldato.optimizer.update.DownloadActivity;

public class NotifyCancelClickListener implements View.OnClickListener {
    final DownloadActivity activity;

    public NotifyCancelClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DownloadActivity.getUpdater(activity).cancelDownload();
        NotificationManager nm = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(1);
        nm.cancel(3);
        UpdateDialogHelper.getInstance().clearDownloading();
        activity.finish();
    }
}
