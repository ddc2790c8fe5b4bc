/*
 * Announces the end of a force stop with a local "action.acc.force.stop.finish" broadcast, sent
 * through the activity's context, and then finishes the monitor activity.
 */
package ellanix;

import android.content.Intent;

import com.daldato.optimizer.module.accelerate.util.AppAccMonitorActivity;

public class AccForceStopFinishTask implements Runnable {
    final AppAccMonitorActivity activity;

    public AccForceStopFinishTask(AppAccMonitorActivity appAccMonitorActivity) {
        this.activity = appAccMonitorActivity;
    }

    @Override
    public void run() {
        LocalBroadcastHelper.getInstance(AppAccMonitorActivity.getContext(this.activity)).sendBroadcast(new Intent("action.acc.force.stop.finish"));
        this.activity.finish();
    }
}
