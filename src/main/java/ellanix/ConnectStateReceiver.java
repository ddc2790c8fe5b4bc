package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldato.optimizer.module.accelerate.accessbility.OpenAccessibilityActivity;

/**
 * OpenAccessibilityActivity's listener for the service-connected local broadcast: the service
 * connected while the user was in the accessibility settings, so the state is stored and the
 * activity is brought back over the settings screen with "srvconn", where onNewIntent reports the
 * connection and finishes.
 */
public class ConnectStateReceiver extends BroadcastReceiver {
    final OpenAccessibilityActivity activity;

    public ConnectStateReceiver(OpenAccessibilityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        OpenAccessibilityActivity.setConnectedFrom(activity, true);
        // CLEAR_TOP closes the settings screen above the activity; the activity unregisters this
        // receiver in onDestroy.
        Intent i = new Intent(activity, OpenAccessibilityActivity.class);
        i.putExtra("srvconn", true);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }
}
