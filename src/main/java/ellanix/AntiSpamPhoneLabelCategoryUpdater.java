/*
 * Refreshes phone-label categories: it re-arms a daily alarm, drops and reloads the cached
 * categories, then broadcasts a change intent so receivers can pick up the new set. The single
 * shared instance keeps the application context.
 */
package ellanix;

import android.content.Context;
import android.content.Intent;

public class AntiSpamPhoneLabelCategoryUpdater {
    private static AntiSpamPhoneLabelCategoryUpdater instance;
    public static final boolean debug = Config2.debugMode;

    private Context context;

    private AntiSpamPhoneLabelCategoryUpdater(Context context) {
        this.context = context;
    }

    public static synchronized AntiSpamPhoneLabelCategoryUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new AntiSpamPhoneLabelCategoryUpdater(context.getApplicationContext());
        }
        return instance;
    }

    public void updateCategory() {
        long interval = DbConfigPrefs.getUpdateInterval(context,
             "antispam_phonelabel_category", 86400000L);
        scheduleAlarm(interval);
        // The cache is cleared before the reload, and the broadcast is sent only after
        // loadCategories returns.
        LabelUtils.clearCategoryCache(context);
        LabelUtils.loadCategories(context);
        Intent intent = new Intent("com.daldato.optimizer.engine.action.ACTION_ANTISPAM_LABEL_CATEGORY_CHANGE");
        context.sendBroadcast(intent);
    }

    public void scheduleAlarm(long interval) {
        // The last check time is read from DbConfigPrefs but not written here; while it stays 0,
        // every call cancels and re-posts the alarm.
        long lastAlarmTime = DbConfigPrefs.getDbCheckTime(context,
             "antispam_phonelabel_category", 0L);
        long now = System.currentTimeMillis();
        if (lastAlarmTime == 0 || now >= lastAlarmTime + interval) {
            AlarmEventManager.cancelEvent(context,
                    "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PHONELABEL_CATEGORY");
            AlarmEventManager.postScheduleEvent(context,
                    "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PHONELABEL_CATEGORY",
                    System.currentTimeMillis() + interval);
        }
    }
}
