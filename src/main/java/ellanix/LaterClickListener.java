/*
 * Handles the later button: it records the decline, reports the show type with mark true through
 * the helper's callback, then dismisses the dialog.
 */
package ellanix;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

class LaterClickListener implements View.OnClickListener {
    final UpdateDialogHelper helper;
    final Activity activity;
    final int minSdkVer;

    LaterClickListener(UpdateDialogHelper helper, Activity activity, int minSdkVer) {
        this.helper = helper;
        this.activity = activity;
        this.minSdkVer = minSdkVer;
    }

    @Override
    public void onClick(View v) {
        AppUpdateCommander.getInstance(activity).markUpdateDeclined();
        UpdateDialogHelper.dispatchResult(helper, minSdkVer, true);
        // showUpdateDialog stores the dialog in the button's tag before it attaches this listener.
        Dialog dlg = (Dialog) v.getTag();
        dlg.dismiss();
    }
}
