/*
 * Stores the feedback inputs (age, gender, content and contact) under separate keys in the private
 * "feedback" preferences file. Each save writes a single key and commits it through
 * PrefsCommitter. Each load reads that key back; ints fall back to the caller's default and
 * strings to null when nothing was saved.
 */
package ellanix;

import android.content.Context;
import android.content.SharedPreferences;

public class FeedbackPrefs {

    /**
     * Each method looks up the preferences again, so the class keeps no Context or state.
     */
    public static void saveAge(Context context, int age) {
        SharedPreferences prefs = context.getSharedPreferences("feedback",
                Context.MODE_PRIVATE);
        PrefsCommitter.commit(prefs.edit().putInt("feedback_age", age));
    }

    /**
     * def is returned when no age has ever been saved, as on first use.
     */
    public static int loadAge(Context context, int def) {
        SharedPreferences prefs = context.getSharedPreferences("feedback",
                Context.MODE_PRIVATE);
        return prefs.getInt("feedback_age", def);
    }

    public static void saveGender(Context context, int gender) {
        SharedPreferences prefs = context.getSharedPreferences("feedback",
                Context.MODE_PRIVATE);
        PrefsCommitter.commit(prefs.edit().putInt("feedback_gender", gender));
    }

    public static int loadGender(Context context, int def) {
        SharedPreferences prefs = context.getSharedPreferences("feedback",
                Context.MODE_PRIVATE);
        return prefs.getInt("feedback_gender", def);
    }

    public static void saveContent(Context context, String content) {
        SharedPreferences prefs = context.getSharedPreferences("feedback",
                Context.MODE_PRIVATE);
        PrefsCommitter.commit(prefs.edit().putString("feedback_content", content));
    }

    /**
     * Returns null when nothing has been saved, so callers must handle a missing draft.
     */
    public static String loadContent(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("feedback",
                Context.MODE_PRIVATE);
        return prefs.getString("feedback_content", null);
    }

    public static void saveContact(Context context, String contact) {
        SharedPreferences prefs = context.getSharedPreferences("feedback",
                Context.MODE_PRIVATE);
        PrefsCommitter.commit(prefs.edit().putString("feedback_contact", contact));
    }

    public static String loadContact(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("feedback",
                Context.MODE_PRIVATE);
        return prefs.getString("feedback_contact", null);
    }

}
