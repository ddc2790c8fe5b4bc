/*
 * Reads and writes database-update bookkeeping in one private SharedPreferences file: the cached
 * server list of database descriptors, when that list was last fetched, and per-database check
 * times, update intervals and format versions. Per-database keys are built by joining the database
 * type to a fixed prefix or suffix. Getters return the supplied default when a key is absent;
 * setters hand the edited Editor to PrefsCommitter.commit.
 */
package ellanix;

import android.content.Context;

public class DbConfigPrefs {

    private static final String PREF_NAME = "ye_db_configs";

    private static final String PREF_KEY_DB_DATAS = "db_datas";
    private static final String PREF_KEY_DB_DATAS_LAST_CHECK_TIME = "db_datas_last_check_time";

    /**
     * Used as a prefix: type "sms" gives key "db_check_time_sms".
     */
    private static final String PREF_KEY_POSTFIX_DB_CHECK_TIME = "db_check_time_";

    /**
     * Used as suffixes: type "sms" gives "sms_db_update_interval" and "sms_db_format_version".
     */
    private static final String PREF_KEY_POSTFIX_UPDATE_INTERVAL = "_db_update_interval";
    private static final String PREF_KEY_POSTFIX_DB_FORMAT_VERSION = "_db_format_version";

    public static long getUpdateInterval(Context context, String dbType, long l) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getLong(dbType + PREF_KEY_POSTFIX_UPDATE_INTERVAL, l);
    }

    /**
     * The second argument is only the fallback returned when no list is stored; DbUpdateManager
     * passes null so a missing cache can be detected.
     */
    public static String getDbDatas(Context context, String dbType) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString(PREF_KEY_DB_DATAS, dbType);
    }

    public static void setDbDatas(Context context, String datas) {
        PrefsCommitter.commit(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putString(PREF_KEY_DB_DATAS, datas));
    }

    /**
     * Returns the supplied default, 0 when called from DbUpdateManager, if no fetch time has been
     * recorded.
     */
    public static long getDbDatasLastCheckTime(Context context, long l) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getLong(PREF_KEY_DB_DATAS_LAST_CHECK_TIME, l);
    }

    public static void setDbDatasLastCheckTime(Context context, long l) {
        PrefsCommitter.commit(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putLong(PREF_KEY_DB_DATAS_LAST_CHECK_TIME, l));
    }

    /**
     * Generic int accessors that use the caller's key as is, with no type prefix or suffix added.
     */
    public static int getPrefInt(Context context, String key, int value) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getInt(key, value);
    }

    public static void setPrefInt(Context context, String key, int i) {
        PrefsCommitter.commit(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putInt(key, i));
    }

    public static long getDbCheckTime(Context context, String dbType, long l) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getLong(PREF_KEY_POSTFIX_DB_CHECK_TIME + dbType, l);
    }

    public static void setDbCheckTime(Context context, String dbType, long l) {
        PrefsCommitter.commit(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putLong(PREF_KEY_POSTFIX_DB_CHECK_TIME + dbType, l));
    }

    public static int getDbFormatVersion(Context context, String dbType, int i) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getInt(dbType + PREF_KEY_POSTFIX_DB_FORMAT_VERSION, i);
    }

    public static void setDbFormatVersion(Context context, String dbType, int i) {
        PrefsCommitter.commit(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putInt(dbType + PREF_KEY_POSTFIX_DB_FORMAT_VERSION, i));
    }
}
