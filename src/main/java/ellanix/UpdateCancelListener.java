/*
 * Cancel listener of the normal update prompt. Like the later button, it records the decline and
 * reports the type with mark true, but it does not dismiss because the cancelled dialog is already
 * closing.
 */
package ellanix;

import android.app.Activity;
import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnCancelListener {
    final UpdateDialogHelper helper;
    final Activity activity;
    final int type;

    UpdateCancelListener(UpdateDialogHelper helper, Activity activity, int type) {
        this.helper = helper;
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AppUpdateCommander.getInstance(activity).markUpdateDeclined();

        UpdateDialogHelper.dispatchResult(helper, type, true);
    }
}
