/*
 * Handles an About menu click. It points the given intent at the about screen, opens it through
 * the owning activity, closes the popup menu and then counts the click in the stats.
 */
package ellanix;

import android.content.Intent;
import android.view.View;

import com.daldato.optimizer.AboutActivity;

class AboutClickListener implements View.OnClickListener
{
    final AccelerateActivity owner;
    final Intent intent;
    final MenuPopup menu;

    AboutClickListener(AccelerateActivity accelerateActivity,Intent intent,MenuPopup menuPopup)
    {
        super();
        owner = accelerateActivity;
        this.intent = intent;
        menu = menuPopup;
    }

    @Override
    public void onClick(View v)
    {
        intent.setClass(owner, AboutActivity.class);
        owner.openActivity(intent);
        menu.dismiss();
        StatsReporter.getInstance(owner).report("taxi_superacc", "t_acc_c_ab", 1);
    }
}
