/*
 * Dialog cancel listener that finishes the download activity, so cancelling the dialog also closes
 * the screen that showed it.
 */
package ellanix;

import android.content.DialogInterface;

import com.daldato.optimizer.update.DownloadActivity;

public class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final DownloadActivity activity;

    public FinishOnCancelListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
