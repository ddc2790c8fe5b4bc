/*
 * Built-in update-button handler. It starts the install or download without a callback, so the
 * helper's callback hears nothing, records the update stat for the alias and dismisses the dialog.
 */
package ellanix;

import android.content.Context;
import android.view.View;

class UpdateNowClickListener implements View.OnClickListener {
    final UpdateDialogHelper helper;
    final Context context;
    final int showType;
    final boolean[] handledFlag;
    final String DXalias;
    final CommonDialog dlg;

    UpdateNowClickListener(UpdateDialogHelper helper, Context context, int showType, boolean[] handledFlag, String DXalias, CommonDialog dlg) {
        this.helper = helper;
        this.context = context;
        this.showType = showType;
        this.handledFlag = handledFlag;
        this.DXalias = DXalias;
        this.dlg = dlg;
    }

    @Override
    public void onClick(View v) {
        UpdateUtils.launchInstallOrUpdate(context, showType, null);
        // Set before dismiss below, because the dismiss listener reads it to skip the dismissed
        // stat.
        handledFlag[0] = true;
        UpdateUtils.recordUpdateStat(context, DXalias, false, false);
        dlg.dismiss();
    }
}
