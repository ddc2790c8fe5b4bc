package ellanix;

import android.content.Context;

/**
 * Flags recording which one-time notices have been shown, kept in the "notification_flags"
 * file. Both flags read false until set.
 */
public class NotificationFlags {
    private static final String PREF_NAME = "notification_flags";

    private static final String KEY_ANTI_UNINSTALL_WARNING_SHOWN = "anti_uninstall_warning_shown";

    private static final String KEY_UPDATE_NOTIFICATION_SHOWN = "update_notification_shown";

    public static boolean isAntiUninstallWarningShown(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_ANTI_UNINSTALL_WARNING_SHOWN, false);
    }

    public static void setAntiUninstallWarningShown(Context context, boolean shown) {
        PrefsCommitter.commit(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_ANTI_UNINSTALL_WARNING_SHOWN, shown));
    }

    /**
     * True while the update notification (id 4) is posted and not yet handled.
     */
    public static boolean isUpdateNotificationShown(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_UPDATE_NOTIFICATION_SHOWN, false);
    }

    public static void setUpdateNotificationShown(Context context, boolean shown) {
        PrefsCommitter.commit(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_UPDATE_NOTIFICATION_SHOWN, shown));
    }
}
