package ellanix;

import android.content.SharedPreferences;

/**
 * Writes a prepared SharedPreferences edit to storage. Every prefs class saves its edits
 * through here.
 */
public class PrefsCommitter {

    /**
     * Saves the edit at once, so a read that follows sees the new values.
     */
    public static void commit(SharedPreferences.Editor editor) {
        editor.commit();
    }
}
