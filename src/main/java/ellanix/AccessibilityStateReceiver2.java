/*
 * On each broadcast, refreshes the owning activity's accessibility state from the service. Once
 * the status is 1, it unregisters the activity's accReceiver from local broadcasts.
 */
package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldato.optimizer.module.accelerate.accessbility.DXAccessibilityService;

public class AccessibilityStateReceiver2 extends BroadcastReceiver
{
    final AccelerateActivity owner;

    public AccessibilityStateReceiver2(AccelerateActivity accelerateActivity)
    {
        super();
        owner = accelerateActivity;
        return;

    }

    @Override
    public void onReceive(Context context,Intent intent)
    {
        owner.accState = DXAccessibilityService.getServiceStatus(context);
        if(owner.accState == 1)
        {
            if(owner.accReceiver != null)
            {
                // Setting the field to null after unregistering keeps later broadcasts from
                // unregistering the same receiver twice.
                LocalBroadcastHelper.getInstance(context).unregisterReceiver(owner.accReceiver);
                owner.accReceiver = null;

            }
        }


    }
}
