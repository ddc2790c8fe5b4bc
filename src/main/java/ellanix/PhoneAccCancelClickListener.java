/*
 * Cancel button handler for the dialog. It finishes the activity first and then cancels the
 * dialog, so any cancel listener set on the dialog still runs.
 */
package ellanix;

import android.view.View;

import com.daldato.optimizer.module.accelerate.PhoneAccActivity;

public class PhoneAccCancelClickListener implements View.OnClickListener
{
    final PhoneAccActivity activity;
    final CommonDialog dialog;

    public PhoneAccCancelClickListener(PhoneAccActivity phoneAccActivity,CommonDialog commonDialog)
    {
        activity = phoneAccActivity;
        dialog = commonDialog;
        return;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
        dialog.cancel();
        return;
    }
}
