package ellanix;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.provider.Settings;

/**
 * Memory figures of the device and of processes, in KB, and the default input method (which the
 * process lists always keep).
 */
public class MemoryUtils {

    /**
     * Returns {available KB, total KB} of the device memory.
     */
    public static int[] getMemoryInfo() {
        ActivityManager.MemoryInfo info = readMemoryInfo();
        return new int[] { (int) (info.availMem / 1024), (int) (info.totalMem / 1024) };
    }

    /**
     * True when the system considers memory low.
     */
    public static boolean isLowMemory() {
        return readMemoryInfo().lowMemory;
    }

    /**
     * Returns the total PSS in KB of each of the given pids, in the same order.
     */
    public static int[] getProcessMemory(ActivityManager am, int[] pids) {
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(pids);
        int[] result = new int[infos.length];
        for (int i = 0; i < infos.length; i++) {
            result[i] = infos[i].getTotalPss();
        }
        return result;
    }

    /**
     * Returns the package of the current default input method, or null when none is set.
     */
    public static String getDefaultInputMethod(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        if (id == null) {
            return null;
        }
        // The setting holds "package/service class".
        int slash = id.indexOf('/');
        return slash < 0 ? id : id.substring(0, slash);
    }

    private static ActivityManager.MemoryInfo readMemoryInfo() {
        ActivityManager am = (ActivityManager) AppContextHolder.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }
}
