/*
 * Cancels its dialog on click, so the dialog's cancel listener runs as it closes.
 */
package ellanix;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CommonDialog dialog;

    CancelClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
