/*
 * Runs an app-killing pass through the accessibility service using BaseAccelerator's hooks. begin
 * reports false at once when DXAccessibilityService is unsupported. Each killed app makes the
 * worker schedule the next one, and skipped apps are reported by package name. The finish hook
 * passes the final result to the listener a single time.
 */
package ellanix;

import android.content.Context;

import com.daldato.optimizer.module.accelerate.accessbility.DXAccessibilityService;

public class AccessibilityKillTask extends BaseAccelerator {

    public AccessibilityKillTask(Context context) {
        super(context);
    }

    @Override
    protected void begin() {
        if (!DXAccessibilityService.isSupported() && listener != null)
        {
            listener.onResult(false);
        }
    }

    @Override
    protected void onAppKilling(AppItem info) {
    }

    @Override
    protected void onAppKilled(AppItem info) {
        if (worker != null) {
            worker.scheduleNextTask();
        }
    }

    @Override
    protected void onAppSkipped(AppItem info) {
        if (listener != null) {
            listener.onProcessSkipped(info.packageName);
        }
    }

    @Override
    protected void onFinished2(boolean userKiller) {
        if (listener != null) {
            listener.onResult(userKiller);
        }
        // With the listener cleared, any later finish call reports nothing.
        listener = null;
    }

    @Override
    public void stopAccelerate() {
        // The worker is stopped only while SuperAccManager reports a run. Nulling it keeps later
        // kill callbacks from scheduling more work.
        if (worker != null && SuperAccManager.isRunning()) {
            worker.finish();
            worker = null;
        }
    }

}
