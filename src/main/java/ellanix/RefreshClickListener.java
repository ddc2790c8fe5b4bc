/*
 * Dialog button handler that calls the activity's connectAccessibility and then dismisses the
 * dialog, which does not trigger the dialog's cancel listener.
 */
package ellanix;

import android.view.View;

class RefreshClickListener implements View.OnClickListener
{
    final AccelerateActivity owner;
    final CommonDialog dialog;

    RefreshClickListener(AccelerateActivity accelerateActivity,CommonDialog commonDialog)
    {
        super();
        owner = accelerateActivity;
        dialog = commonDialog;
    }

    @Override
    public void onClick(View v)
    {
        owner.connectAccessibility();
        dialog.dismiss();
    }
}
