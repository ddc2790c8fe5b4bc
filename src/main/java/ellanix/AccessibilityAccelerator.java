/*
 * Picks an accelerator and forwards kill events to it. start reports onResult(false) when
 * accessibility support is missing; otherwise it builds either a FloatAccelerator, which shows an
 * overlay window, or an AccessibilityKillTask, and starts it with the apps and callback. stop and
 * each listener method act on the most recently started accelerator, and do nothing before the
 * first start.
 */
package ellanix;

import android.content.Context;

import com.daldato.optimizer.module.accelerate.accessbility.DXAccessibilityService;

import java.util.List;

/**
 * @description 辅助功能实现super_acc
 */

public class AccessibilityAccelerator implements KillProgressListener {
    private Context appContext;
    private BaseAccelerator accelerator = null;

    public AccessibilityAccelerator(Context context) {
        // Only the application context is kept and handed to the accelerators.
        appContext = context.getApplicationContext();
    }

    public void start(List topApps, List pendingApps, boolean useFloatWin, AccelerateCallback callback) {
        if (!DXAccessibilityService.isSupported()) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        accelerator = useFloatWin ? new FloatAccelerator(appContext) : new AccessibilityKillTask(appContext);
        accelerator.start(topApps, pendingApps, callback);
    }

    public void stop() {
        if (accelerator != null) {
            accelerator.stop();
        }
    }

    @Override
    public void onPackageStart(String pkg) {
        if (accelerator != null) {
            accelerator.onPackageStart(pkg);
        }
    }

    @Override
    public void onPackageKilled(String pkg) {
        if (accelerator != null) {
            accelerator.onPackageKilled(pkg);
        }
    }

    @Override
    public void onProgress(long killed, long total) {
        if (accelerator != null) {
            accelerator.onProgress(killed, total);
        }
    }

    @Override
    public void onFinished(boolean max) {
        if (accelerator != null) {
            accelerator.onFinished(max);
        }
    }

    @Override
    public void onPackageSkipped(String pkg) {
        if (accelerator != null) {
            accelerator.onPackageSkipped(pkg);
        }
    }
}
