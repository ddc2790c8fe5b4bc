/*
 * Keeps the "antispam_nbc" database fresh on a timer and installs downloaded copies.
 * scheduleNbcUpdate arms the alarm and requests an update when auto-update is on, and cancels the
 * alarm otherwise. installNbcDb copies the file to ye_antispam/ye_nbc.db under the app files
 * directory, deletes the source and clears the updated flag.
 */
package ellanix;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AntiSpamNbcManager {
    private static AntiSpamNbcManager instance;
    public static final boolean debug = Config2.debugMode;

    private Context context;

    private AntiSpamNbcManager(Context context) {
        this.context = context;
    }

    public static synchronized AntiSpamNbcManager getInstance(Context context) {
        if (instance == null) {
            instance = new AntiSpamNbcManager(context.getApplicationContext());
        }
        return instance;
    }

    public void scheduleNbcUpdate() {
        if (AntiSpamPrefs.getInstance(context).isAutoUpdateNbc()) {
            // Three hours (10800000 ms) unless DbConfigPrefs holds another interval.
            long interval = DbConfigPrefs.getUpdateInterval(context, "antispam_nbc",
                    10800000L);
            scheduleAlarm(interval);
            DbUpdateManager.getInstance(context).autoUpdateDb("antispam_nbc", true);
        } else {
            cancelAlarm();
        }
    }

    public void scheduleAlarm(long interval) {
        long lastAlarmTime = AntiSpamPrefs.getInstance(context).getAlarmTime("antispam_nbc", 0L);
        long now = System.currentTimeMillis();
        // Posts a fresh event only when never armed or a full interval has passed since the stored
        // arm time, then records now as the new arm time.
        if (lastAlarmTime == 0 || now >= lastAlarmTime + interval) {
            AlarmEventManager.cancelEvent(context,
                    "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_NBC_UPDATE");
            AlarmEventManager.postScheduleEvent(context,
                    "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_NBC_UPDATE", now + interval);
            AntiSpamPrefs.getInstance(context).setAlarmTime("antispam_nbc", now);
        }
    }

    public void cancelAlarm() {
        AlarmEventManager.cancelEvent(context, "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_NBC_UPDATE");
    }

    /**
     * Returns AntiSpamManager2's service availability, checked after the copy; an IOException
     * returns false before the source is deleted or the flag is cleared.
     */
    public boolean installNbcDb(File source) {
        try {
            File dbFile = new File(context.getFilesDir() + "/ye_antispam", "ye_nbc.db");
            if (!dbFile.getParentFile().exists()) {
                dbFile.getParentFile().mkdirs();
            }
            AntiSpamFileUtils.copyFile(source, dbFile);
            boolean available = AntiSpamManager2.getInstance(context).isServiceAvailable();

            if (debug) {
                Log.d("NaiveBayesCategoryDataUpdateManagerImpl",
                        "update ye_nbc.db complete at " + dbFile.getAbsolutePath());
            }
            source.delete();
            AntiSpamPrefs.getInstance(context).setNbcDataUpdated(false);
            return available;
        } catch (IOException e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
