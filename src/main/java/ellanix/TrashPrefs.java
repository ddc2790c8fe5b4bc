package ellanix;

import android.content.Context;

import com.daldato.optimizer.utils.SharedPrefsProvider;

/**
 * Settings and state of the trash engine, kept in the ye_trash_configs file: the data versions of
 * the two rule databases, the intervals of the scheduled cleans (in days) and when they last ran.
 */
public class TrashPrefs {

    private static final String PREF_NAME = "ye_trash_configs";

    private static final String PREF_KEY_APP_TRASH_DB_VERSION = "apptrash_db_version";
    private static final String PREF_KEY_LARGE_DIRS_DB_VERSION = "largedirs_db_version";
    private static final String PREF_KEY_CACHE_CLEAN_INTERVAL = "app_cache_clean_interval";
    private static final String PREF_KEY_THUMBNAIL_CLEAN_INTERVAL = "thumbnail_clean_interval";
    private static final String PREF_KEY_APP_CACHE_CLEAN_TIME = "app_cache_clean_time";
    private static final String PREF_KEY_THUMBNAIL_CLEAN_TIME = "thumbnail_clean_time";

    /**
     * 0 until a version is stored.
     */
    public static int getAppTrashDbVersion(Context context) {
        return SharedPrefsProvider.getInt(context, PREF_NAME, PREF_KEY_APP_TRASH_DB_VERSION, 0);
    }

    public static void setAppTrashDbVersion(Context context, int version) {
        SharedPrefsProvider.putInt(context, PREF_NAME, PREF_KEY_APP_TRASH_DB_VERSION, version);
    }

    /**
     * 0 until a version is stored.
     */
    public static int getLargeDirsDbVersion(Context context) {
        return SharedPrefsProvider.getInt(context, PREF_NAME, PREF_KEY_LARGE_DIRS_DB_VERSION, 0);
    }

    public static void setLargeDirsDbVersion(Context context, int version) {
        SharedPrefsProvider.putInt(context, PREF_NAME, PREF_KEY_LARGE_DIRS_DB_VERSION, version);
    }

    /**
     * Days between two automatic app cache cleans; 3 when unset.
     */
    public static int getCacheCleanInterval(Context context) {
        return SharedPrefsProvider.getInt(context, PREF_NAME, PREF_KEY_CACHE_CLEAN_INTERVAL, 3);
    }

    /**
     * Days between two automatic thumbnail cleans; 7 when unset.
     */
    public static int getThumbnailCleanInterval(Context context) {
        return SharedPrefsProvider.getInt(context, PREF_NAME, PREF_KEY_THUMBNAIL_CLEAN_INTERVAL, 7);
    }

    /**
     * Stores now as the time of the last app cache clean.
     */
    public static void recordAppCacheClean(Context context) {
        SharedPrefsProvider.putLong(context, PREF_NAME, PREF_KEY_APP_CACHE_CLEAN_TIME,
                System.currentTimeMillis());
    }

    /**
     * Stores now as the time of the last thumbnail clean.
     */
    public static void recordThumbnailClean(Context context) {
        SharedPrefsProvider.putLong(context, PREF_NAME, PREF_KEY_THUMBNAIL_CLEAN_TIME,
                System.currentTimeMillis());
    }

    /**
     * The storage volumes that hold the user's files (the sdcards), as the system lists them.
     */
    public static String[] getSdcardDirs(Context context) {
        return StoragePaths.getStoragePaths(context);
    }
}
