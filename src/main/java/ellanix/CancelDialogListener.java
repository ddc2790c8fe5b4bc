/*
 * When the dialog is cancelled, for example with the back key, makes the activity's ranking tips
 * visible again.
 */
package ellanix;

import android.content.DialogInterface;
import android.view.View;

class CancelDialogListener implements DialogInterface.OnCancelListener
{
    final AccelerateActivity owner;

    CancelDialogListener(AccelerateActivity accelerateActivity)
    {
        super();
        owner = accelerateActivity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        owner.rankingTips.setVisibility(View.VISIBLE);
    }
}
