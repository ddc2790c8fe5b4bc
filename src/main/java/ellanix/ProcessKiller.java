package ellanix;

import android.app.ActivityManager;
import android.content.Context;
import android.util.SparseIntArray;

/**
 * Kills a package's processes the way an app without root can: asks the system to kill its
 * background processes, then kills each running pid that belongs to the package's uid.
 */
public class ProcessKiller {

    /**
     * uids maps running pids to their uids (see ProcessUidReader.getProcessUids); it may be null.
     * A package that is not installed, or runs under a system uid, gets only the system request.
     */
    public static void kill(Context context, String packageName, SparseIntArray uids) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(packageName);

        int uid = AppInfoManager.getInstance(context).getUid(packageName);
        if (uids == null || uid < 10000) {
            return;
        }

        for (int i = 0; i < uids.size(); i++) {
            if (uids.valueAt(i) == uid) {
                android.os.Process.killProcess(uids.keyAt(i));
            }
        }
    }
}
