/*
 * Dismiss listener for the update prompt. Unless the shared flag shows the built-in update button
 * was used, it records a dismissed stat for the alias. It then finishes the activity if one was
 * given, so every dismissal, by button or by cancel, closes that activity.
 */
package ellanix;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class UpdateDismissListener implements DialogInterface.OnDismissListener {
    final UpdateDialogHelper helper;
    final boolean[] handledFlag;
    final Context context;
    final String DXalias;
    final Activity activity;

    UpdateDismissListener(UpdateDialogHelper helper, boolean[] handledFlag, Context context, String DXalias, Activity activity) {
        this.helper = helper;
        this.handledFlag = handledFlag;
        this.context = context;
        this.DXalias = DXalias;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!handledFlag[0]) {
            UpdateUtils.recordUpdateStat(context, DXalias, true, false);
        }
        if (activity != null) {
            activity.finish();
        }
    }
}
