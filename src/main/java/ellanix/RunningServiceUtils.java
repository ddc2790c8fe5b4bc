package ellanix;

import android.app.ActivityManager;

import java.util.List;

/**
 * The running services and processes the ActivityManager reports.
 */
public class RunningServiceUtils {

    /**
     * Returns at most {@code maxNum} running services.
     */
    public static List<ActivityManager.RunningServiceInfo> getRunningServices(ActivityManager am,
            int maxNum) {
        return am.getRunningServices(maxNum);
    }

    /**
     * Returns the running app processes; null when there are none.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(
            ActivityManager am) {
        return am.getRunningAppProcesses();
    }
}
