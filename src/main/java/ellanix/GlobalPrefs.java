/*
 * Reads flags from the private "ye_global" preferences file and caches the SharedPreferences from
 * the first context given. The "system" flag reads as true until it is written.
 */
package ellanix;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalPrefs {
    private static SharedPreferences cachedPrefs = null;

    private static SharedPreferences getPrefs(Context ctx) {
        if (cachedPrefs == null) {
            cachedPrefs = ctx.getSharedPreferences ("ye_global", Context.MODE_PRIVATE);
        }
        return cachedPrefs;
    }

    public static boolean isSystemEnabled(Context ctx) {
        return getPrefs(ctx).getBoolean("system", true);
    }
}
