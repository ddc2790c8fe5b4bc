/*
 * Update button of the normal prompt. It hands off to launchInstall, which may report back through
 * the helper's callback, then dismisses the dialog taken from the view's tag. It counts the click
 * under one of two stat keys, chosen by cacheOnly.
 */
package ellanix;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

class UpdateNowAndExitListener implements View.OnClickListener {
    final UpdateDialogHelper helper;
    final Activity activity;
    final int minSdkVer;
    final boolean cacheOnly;

    UpdateNowAndExitListener(UpdateDialogHelper helper, Activity activity, int minSdkVer, boolean cacheOnly) {
        this.helper = helper;
        this.activity = activity;
        this.minSdkVer = minSdkVer;
        this.cacheOnly = cacheOnly;
    }

    @Override
    public void onClick(View v) {
        UpdateDialogHelper.dispatchInstall(helper, activity, minSdkVer);
        Dialog dlg = (Dialog) v.getTag();
        dlg.dismiss();
        if (cacheOnly) {
            StatsReporter.getInstance(activity).addCount("dx_update", "uaduc", 1);
        } else {
            StatsReporter.getInstance(activity).addCount("dx_update", "umduc", 1);
        }
    }
}
