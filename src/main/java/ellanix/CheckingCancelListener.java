/*
 * Runs when the update-check progress dialog is cancelled and asks the shared update commander for
 * that activity to stop the check that is running.
 */
package ellanix;

import android.app.Activity;
import android.content.DialogInterface;

class CheckingCancelListener implements DialogInterface.OnCancelListener {
    final UpdateDialogHelper helper;
    final Activity activity;

    CheckingCancelListener(UpdateDialogHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AppUpdateCommander.getInstance(activity).stopCheck();
    }
}
