/*
 * Reacts to battery-changed broadcasts when the cooling-down check passes. It converts the
 * temperature to whole degrees and stores it on the float window. It then switches the stored
 * window type between 1 and -1 by thresholds. Once the three-day check passes, any reading of 30
 * or more sets type 1. Otherwise type 1 reverts to -1 at 34 or below, and 37 or above sets type 1.
 * It then reports the old and new types and, when the type is not -1 and the window is not
 * attached, sends message 2 to the window's handler.
 */
package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.daldato.optimizer.floatwindow.QuickHeplerFloatWindow;

public class BatteryTemperatureReceiver extends BroadcastReceiver {

    final QuickHeplerFloatWindow window;

    public BatteryTemperatureReceiver(QuickHeplerFloatWindow window) {
        this.window = window;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (QuickHeplerFloatWindow.checkCoolingDown(window)
                && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int originTypes = FloatWindowPrefs.getFloatWindowTypes(window);

            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // The extra is in tenths of a degree and integer division truncates, so 367 becomes
            // 36; a missing extra yields 0.
            temperature = temperature / 10;
            QuickHeplerFloatWindow.setTemperature(window, temperature);

            if (QuickHeplerFloatWindow.checkThreeDaysPassed(window)) {
                if (temperature >= 30) {
                    FloatWindowPrefs.setFloatWindowTypes(window, 1);
                }
            } else {
                // 之前为类型 1 且电池温度降到 34 度及以下时恢复为 -1
                if (FloatWindowPrefs.getFloatWindowTypes(window) == 1) {
                    if (temperature <= 34) {
                        FloatWindowPrefs.setFloatWindowTypes(window, -1);
                        QuickHeplerFloatWindow.getMessageHandler().sendEmptyMessage(3);
                    }
                }

                // Checked after the revert, so a reading of 35 or 36 leaves whatever type is
                // stored unchanged.
                if (temperature >= 37) {
                    FloatWindowPrefs.setFloatWindowTypes(window, 1);
                }
            }

            // Re-read from preferences because either branch above may have written a new type.
            int newTypes = FloatWindowPrefs.getFloatWindowTypes(window);
            QuickHeplerFloatWindow.reportMemoryStats(window, originTypes, newTypes);

            // In home-only mode the message also needs the window's pending-show flag.
            if (FloatWindowPrefs.isFloatWindowOnlyOnHome(window)) {
                if (newTypes != -1
                        && !QuickHeplerFloatWindow.isAttached(window)
                        && QuickHeplerFloatWindow.isPendingShow(window)) {
                    QuickHeplerFloatWindow.getMessageHandler().sendEmptyMessage(2);
                }
            } else {
                if (newTypes != -1
                        && !QuickHeplerFloatWindow.isAttached(window)) {
                    QuickHeplerFloatWindow.getMessageHandler().sendEmptyMessage(2);
                }
            }
        }
    }
}
