/*
 * Update menu click. If the activity's updateFlag is set, it calls notifyUpdate with true;
 * otherwise it shows the update dialog, passing the activity for both arguments. In either case
 * the menu closes and the click is counted.
 */
package ellanix;

import android.view.View;

class UpdateClickListener implements View.OnClickListener
{
    final AccelerateActivity owner;
    final MenuPopup menu;

    UpdateClickListener(AccelerateActivity accelerateActivity,MenuPopup menuPopup)
    {
        super();
        owner = accelerateActivity;
        menu = menuPopup;
    }

    @Override
    public void onClick(View v)
    {
         if(owner.updateFlag)
         {
            AccelerateActivity.notifyUpdate(owner, true);

         }
         else
         {
            UpdateDialogHelper.getInstance().showUpdate(owner, owner);

         }

         menu.dismiss();
         StatsReporter.getInstance(owner).report("taxi_superacc", "t_acc_c_update", 1);

    }
}
