/*
 * Keeps the keyword database fresh on a timer and installs downloaded copies of it.
 * scheduleKeywordUpdate either arms the periodic alarm and asks DbUpdateManager to update
 * "antispam_keywords", or cancels the alarm when auto-update is off. installKeywordDb copies a
 * downloaded file to ye_antispam/ye_model.db under the app files directory, deletes the download,
 * clears the updated flag, and reports a stats event when the module is supported and the remote
 * checker is ready.
 */
package ellanix;

import android.content.Context;
import android.util.Log;

import com.daldato.optimizer.engine.impl.LibModuleConfigs;

import java.io.File;
import java.io.IOException;

public class AntiSpamKeywordsManager {
    private static AntiSpamKeywordsManager instance;
    public static final boolean debug = Config2.debugMode;

    private Context context;

    private AntiSpamKeywordsManager(Context context) {
        this.context = context;
    }

    public static synchronized AntiSpamKeywordsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AntiSpamKeywordsManager(context.getApplicationContext());
        }
        return instance;
    }

    public void scheduleKeywordUpdate() {
        if (AntiSpamPrefs.getInstance(context).isAutoUpdateKeywords()) {
            // Falls back to 10800000 ms, three hours, when no interval is stored.
            long interval = DbConfigPrefs.getUpdateInterval(context, "antispam_keywords",
                    10800000L);
            scheduleAlarm(interval);
            DbUpdateManager.getInstance(context).autoUpdateDb("antispam_keywords", true);
        } else {
            cancelAlarm();
        }
    }

    public void scheduleAlarm(long interval) {
        long lastAlarmTime = AntiSpamPrefs.getInstance(context).getAlarmTime("antispam_keywords", 0L);
        long now = System.currentTimeMillis();
        // Re-arms only when never armed (stored 0) or a full interval has passed. For example, if
        // the alarm was armed at T with three hours, a call at T+1h does nothing; at T+3h it
        // cancels, posts for now+3h and stores now. Cancelling first keeps a single pending event.
        if (lastAlarmTime == 0 || now >= lastAlarmTime + interval) {
            AlarmEventManager.cancelEvent(context,
                    "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_KEYWORDS_UPDATE");
            AlarmEventManager.postScheduleEvent(context,
                    "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_KEYWORDS_UPDATE", now + interval);
            AntiSpamPrefs.getInstance(context).setAlarmTime("antispam_keywords", now);
        }
    }

    public void cancelAlarm() {
        AlarmEventManager.cancelEvent(context,
                "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_KEYWORDS_UPDATE");
    }

    /**
     * Returns whether the remote checker is ready, not whether the copy succeeded. An IOException
     * from the copy returns false and leaves the source file in place, because the delete comes
     * after the copy.
     */
    public boolean installKeywordDb(File source) {
        try {
            File dbFile = new File(context.getFilesDir() + "/ye_antispam", "ye_model.db");
            if (!dbFile.getParentFile().exists()) {
                dbFile.getParentFile().mkdirs();
            }
            AntiSpamFileUtils.copyFile(source, dbFile);
            boolean isServiceReady = RemoteSpamChecker.getInstance(context).isServiceReady();

            if (debug) {
                Log.d("KeyWordsDataUpdateManagerImpl",
                        "update ye_model.db complete at " + dbFile.getAbsolutePath());
            }
            source.delete();
            AntiSpamPrefs.getInstance(context).setKeywordDataUpdated(false);
            if (LibModuleConfigs.getInstance(context)
                    .isModuleSupported(LibModuleConfigs.ModuleId.MODULE_ID_ANTI_SPAM)
                    && isServiceReady) {
                StatsReporter2.getInstance(context).reportEvent(
                        "ye_as_ctg",
                        "as_sdk_kwuv_"
                                + String.valueOf(DbConfigPrefs.getPrefInt(context,
                                "antispam_keywords", 201503120)), 1);
            }
            return isServiceReady;
        } catch (IOException e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
