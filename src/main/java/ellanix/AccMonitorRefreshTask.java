/*
 * Asks the monitor activity, with its own context, whether its list needs a refresh, and updates
 * the list only when it does.
 */
package ellanix;

import com.daldato.optimizer.module.accelerate.util.AppAccMonitorActivity;

public class AccMonitorRefreshTask implements Runnable {
    final AppAccMonitorActivity activity;

    public AccMonitorRefreshTask(AppAccMonitorActivity appAccMonitorActivity) {
        this.activity = appAccMonitorActivity;
    }

    @Override
    public void run() {
        if (AppAccMonitorActivity.needsRefresh(this.activity, AppAccMonitorActivity.getContext(this.activity))) {
            AppAccMonitorActivity.updateList(this.activity);
        }
    }
}
