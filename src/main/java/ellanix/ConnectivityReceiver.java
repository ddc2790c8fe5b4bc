package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the app at start for CONNECTIVITY_ACTION. Nothing in this tree waits on a network
 * change (work that needs the network checks it when it runs), so it only logs the new state in
 * debug builds.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private static final boolean DEBUG = Config2.debugMode;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DEBUG) {
            Logger.debug("ConnectivityReceiver", "network connected: "
                    + NetworkUtils.isNetworkConnected(context));
        }
    }
}
