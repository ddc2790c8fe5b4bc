/*
 * Keeps the activity's whitelist in step with broadcasts, for the package named in the extra. An
 * add action calls updateWhitelist with false, and a remove action calls it with true.
 */
package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WhitelistReceiver extends BroadcastReceiver
{
    final AccelerateActivity owner;

    WhitelistReceiver(AccelerateActivity accelerateActivity)
    {
        super();
        owner = accelerateActivity;
    }

    @Override
    public void onReceive(Context context,Intent intent)
    {
        String action = intent.getAction();
        String pkgName = intent.getStringExtra("whitelist_pkgname");

        if ("action.acc.whitelist.add".equals(action))
        {
            AccelerateActivity.updateWhitelist(owner, pkgName, false);
        }
        else if ("action.acc.whitelist.remove".equals(action))
        {
            AccelerateActivity.updateWhitelist(owner, pkgName, true);
        }

        // Message 1011 is sent for every broadcast, even one that carries neither action.
        owner.handler.sendEmptyMessage(1011);
    }
}
