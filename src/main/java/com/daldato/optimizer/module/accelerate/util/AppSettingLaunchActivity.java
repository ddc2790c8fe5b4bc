package com.daldato.optimizer.module.accelerate.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ellanix.LocalBroadcastHelper;

/**
 * The invisible bridge of a force-stop run (SuperAccManager) between the app and the Settings
 * app. "action.acc.start_activity" opens the details page carried in
 * "action.acc.start_activity_extra" from here, so the page lands in the app's task above this
 * activity, and tells the run that the bridge has started. "reset" comes with CLEAR_TOP when the
 * run ends: that has closed the pages above this activity, and finishing it shows the app again.
 */
public class AppSettingLaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if ("action.acc.start_activity".equals(action)) {
            Intent target = intent.getParcelableExtra("action.acc.start_activity_extra");
            startActivity(target);
            // SuperAccManager starts watching the foreground app on this broadcast.
            LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent("action.acc.accessibility.bridge.start"));
        } else if ("reset".equals(action)) {
            finish();
        }
    }
}
