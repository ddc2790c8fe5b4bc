/*
 * Menu click handler that turns off the show-tips preference, opens the task manager tab screen on
 * its protected list and then dismisses the popup.
 */
package ellanix;

import android.content.Intent;
import android.view.View;

import com.daldato.optimizer.module.taskman.TaskManTabActivity;

class TaskManTabClickListener implements View.OnClickListener
{
    final AccelerateActivity owner;
    final MenuPopup menu;

    TaskManTabClickListener(AccelerateActivity accelerateActivity,MenuPopup menuPopup)
    {
        super();
        owner = accelerateActivity;
        menu = menuPopup;
    }

    @Override
    public void onClick(View v)
    {
        SuperAccPrefs.setSuperAccShowTips(owner, false);
        Intent intent = new Intent(owner, TaskManTabActivity.class);
        // The first extra picks the fragment by name; the second sets protected_direct_finish to
        // true for the opened screen.
        intent.putExtra("fragment_name", "ProtectedList");
        intent.putExtra("protected_direct_finish", true);
        owner.openActivity(intent);
        menu.dismiss();

    }
}
