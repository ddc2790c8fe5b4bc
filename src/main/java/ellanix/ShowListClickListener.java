/*
 * Dialog button handler that makes the activity's ranking tips visible and then dismisses the
 * dialog. Dismissing does not fire the dialog's cancel listener.
 */
package ellanix;

import android.view.View;

class ShowListClickListener implements View.OnClickListener
{
    final AccelerateActivity owner;
    final CommonDialog dialog;

    ShowListClickListener(AccelerateActivity accelerateActivity,CommonDialog commonDialog)
    {
        super();
        owner = accelerateActivity;
        dialog = commonDialog;
    }

    @Override
    public void onClick(View v)
    {
        // Matches CancelDialogListener.
        owner.rankingTips.setVisibility(View.VISIBLE);
        dialog.dismiss();
    }
}
