/*
 * Default cancel-button handler for the update prompt; it dismisses the dialog it was built with,
 * which also fires that dialog's dismiss listener.
 */
package ellanix;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
    final UpdateDialogHelper helper;
    final CommonDialog dlg;

    DismissClickListener2(UpdateDialogHelper helper, CommonDialog dlg) {
        this.helper = helper;
        this.dlg = dlg;
    }

    @Override
    public void onClick(View v) {
        dlg.dismiss();
    }
}
