/*
 * Retry button of the network-error dialog. It shows a fresh checking dialog first, so
 * progressDialog is set before results arrive, then restarts the update check.
 */
package ellanix;

import android.app.Activity;
import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final UpdateDialogHelper helper;
    final Activity activity;

    RetryClickListener(UpdateDialogHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        helper.showChecking(activity);
        AppUpdateCommander.getInstance(activity).startCheck();
    }
}
