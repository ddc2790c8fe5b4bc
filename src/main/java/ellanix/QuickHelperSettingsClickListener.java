/*
 * Menu click handler that sets the given intent's target to the quick helper settings screen,
 * opens it through the activity and dismisses the popup. setClass replaces whatever class the
 * intent held before.
 */
package ellanix;

import android.content.Intent;
import android.view.View;

import com.daldato.optimizer.floatwindow.QuickHelperSettingsActivity;

class QuickHelperSettingsClickListener implements View.OnClickListener
{
    final AccelerateActivity owner;
    final Intent intent;
    final MenuPopup menu;

    QuickHelperSettingsClickListener(AccelerateActivity accelerateActivity,Intent intent,MenuPopup menuPopup)
    {
        super();
        owner = accelerateActivity;
        this.intent = intent;
        menu = menuPopup;

    }

    @Override
    public void onClick(View v)
    {
         intent.setClass(owner, QuickHelperSettingsActivity.class);
         owner.openActivity(intent);
         menu.dismiss();
    }
}
