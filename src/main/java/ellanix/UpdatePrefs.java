/*
 * Stores two integers per alias, a version and a database format version, in the "config_update"
 * preferences file under alias+"_version" and alias+"_db_format_version". The preferences object
 * is cached in a static field on first use, so the context passed to later calls is not used to
 * open the file.
 */
package ellanix;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdatePrefs {

    private static SharedPreferences prefs = null;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config_update", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void setVersion(Context context, String DXalias, int versionCode) {
        SharedPreferences prefs = getPrefs(context);
        PrefsCommitter.commit(prefs.edit().putInt(DXalias + "_version",
            versionCode));
    }

    /**
     * Returns defValue when nothing is stored for the alias.
     */
    public static int getVersion(Context context, String DXalias, int defValue) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(DXalias + "_version", defValue);
    }

    public static void setDbFormatVersion(Context context, String DXalias, int versionCode) {
        SharedPreferences prefs = getPrefs(context);
        PrefsCommitter.commit(prefs.edit().putInt(DXalias + "_db_format_version",
            versionCode));
    }

    /**
     * Returns defValue when nothing is stored for the alias.
     */
    public static int getDbFormatVersion(Context context, String DXalias, int defValue) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(DXalias + "_db_format_version", defValue);
    }
}
