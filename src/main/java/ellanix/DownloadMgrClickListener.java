/*
 * Menu click handler that sets the given intent's target to the download manager screen, opens it
 * through openActivity and then dismisses the popup. Unlike the about item, it reports no stats.
 */
package ellanix;

import android.content.Intent;
import android.view.View;

import com.daldato.optimizer.download.DownloadMgrActivity;

class DownloadMgrClickListener implements View.OnClickListener
{
    final AccelerateActivity owner;
    final Intent intent;
    final MenuPopup menu;

    DownloadMgrClickListener(AccelerateActivity accelerateActivity,Intent intent,MenuPopup menuPopup)
    {
        super();
        owner = accelerateActivity;
        this.intent = intent;
        menu = menuPopup;
    }

    @Override
    public void onClick(View v)
    {
        intent.setClass(owner, DownloadMgrActivity.class);
        owner.openActivity(intent);
        menu.dismiss();
    }
}
