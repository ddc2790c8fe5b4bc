package ellanix;

import android.preference.PreferenceManager;

/**
 * Flags of the app kept in its default preferences, written without a context at hand (the
 * application context is taken from AppContextHolder).
 */
public class PrefUtils {

    public static void setBoolean(String key, boolean value) {
        PrefsCommitter.commit(PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                .edit().putBoolean(key, value));
    }
}
