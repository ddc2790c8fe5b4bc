package ellanix;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Build;
import android.util.Pair;

import java.util.List;

/**
 * The app in the foreground: its package and, where the system still tells, its top activity.
 */
public class TopActivityHelper {

    /**
     * Returns (package, activity class) of the foreground app; never null, but either part may
     * be null. Before Lollipop it is the top activity of the front task. From Lollipop on the
     * system no longer gives other apps' tasks, so it is the package of a process at foreground
     * importance, and the activity is null.
     */
    public static Pair<String, String> getTopActivityPair(ActivityManager am) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ComponentName top = tasks.get(0).topActivity;
                if (top != null) {
                    return new Pair<String, String>(top.getPackageName(), top.getClassName());
                }
            }
        } else {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.importance
                            == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && info.pkgList != null && info.pkgList.length > 0) {
                        return new Pair<String, String>(info.pkgList[0], null);
                    }
                }
            }
        }
        return new Pair<String, String>(null, null);
    }
}
