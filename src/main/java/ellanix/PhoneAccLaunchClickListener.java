/*
 * Launch button handler. It records the click in the stats, then passes the activity and its
 * intent to PhoneAccActivity.runAccelerateFrom. Finally it dismisses the dialog rather than
 * cancelling it, so no cancel listener fires.
 */
package ellanix;

import android.content.Intent;
import android.view.View;

import com.daldato.optimizer.module.accelerate.PhoneAccActivity;

public class PhoneAccLaunchClickListener implements View.OnClickListener
{
    final PhoneAccActivity activity;
    final Intent intent;
    final CommonDialog dialog;

    public PhoneAccLaunchClickListener(PhoneAccActivity phoneAccActivity,Intent intent,CommonDialog commonDialog)
    {
        activity = phoneAccActivity;
        this.intent = intent;
        dialog = commonDialog;
        return;
    }

    @Override
    public void onClick(View view)
    {
        StatsReporter.getInstance(activity).report("superacc", "pa_lp_g", 1);
        PhoneAccActivity.runAccelerateFrom(activity, intent);
        dialog.dismiss();
        return;
    }
}
