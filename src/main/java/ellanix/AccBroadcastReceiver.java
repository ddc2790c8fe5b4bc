/*
 * Routes the two local broadcasts that SuperAccManager registers this receiver for. The
 * bridge-start action starts the foreground monitor thread, and the button-not-found action is
 * passed on as a kill event report.
 */
package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AccBroadcastReceiver extends BroadcastReceiver {

    final SuperAccManager manager;

    public AccBroadcastReceiver(SuperAccManager sm){
        this.manager = sm;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if ( intent.getAction().equals("action.acc.accessibility.bridge.start")){
            this.manager.startMonitorThread();
        }
        else if ( intent.getAction().equals("action.acc.forcestop.buttonnofind") ) {
            this.manager.reportKillEvent(context,intent);
        }
    }
}
