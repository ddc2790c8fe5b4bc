/*
 * Dismisses its dialog, then passes the click on to the wrapped listener, which must be non-null.
 */
package ellanix;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final CommonDialog dialog;
    private View.OnClickListener listener;

    public DismissClickListener(CommonDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        listener.onClick(v);
    }
}
