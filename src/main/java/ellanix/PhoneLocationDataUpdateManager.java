/*
 * Schedules and applies phone-location database updates. scheduleUpdate posts an alarm event and
 * triggers DbUpdateManager when auto-update is on, and cancels the event otherwise. updateFromFile
 * copies the downloaded file over phone_location.db in ye_antispam, resets AntispamServiceClient
 * data and deletes the source file.
 */
package ellanix;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class PhoneLocationDataUpdateManager  {
    public static final boolean DEBUG = Config2.debugMode;

    private static PhoneLocationDataUpdateManager sInstance;

    private Context context;

    private PhoneLocationDataUpdateManager(Context ctx) {
        this.context = ctx;
    }

    public static synchronized PhoneLocationDataUpdateManager getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new PhoneLocationDataUpdateManager(ctx.getApplicationContext());
        }

        return sInstance;
    }

    public void scheduleUpdate() {
        boolean on = AntiSpamPrefs.getInstance(context).isAutoUpdatePhoneLocation();
        if (on) {
            // If no interval is configured, the default of 86400000 ms is one day.
            long interval = DbConfigPrefs.getUpdateInterval(context, "antispam_phonelocation", 86400000L);
            scheduleAlarm(interval);
            DbUpdateManager.getInstance(context).autoUpdateDb("antispam_phonelocation", true);
        } else {
            cancelUpdate();
        }
    }

    public void scheduleAlarm(long interval) {
        // Unlike the label and public-number managers, this reads the last check time from
        // DbConfigPrefs and does not write it after posting. A value of 0 always leads to posting.
        long lastCheck = DbConfigPrefs.getDbCheckTime(context, "antispam_phonelocation", 0L);
        long current = System.currentTimeMillis();
        if (lastCheck != 0 && current < lastCheck + interval) {
            return;
        }

        AlarmEventManager.cancelEvent(context,
                "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PHONELOCATION_UPDATE");
        AlarmEventManager.postScheduleEvent(context,
                "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PHONELOCATION_UPDATE",
                System.currentTimeMillis() + interval);
    }

    public void cancelUpdate() {
        AlarmEventManager.cancelEvent(context,
                "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PHONELOCATION_UPDATE");
    }

    public boolean updateFromFile(File file) {
        boolean success;
        try {
            File dbFile = new File(context.getFilesDir() + "/ye_antispam", "phone_location.db");
            if (!dbFile.getParentFile().exists()) {
                dbFile.getParentFile().mkdirs();
            }
            AntiSpamFileUtils.copyFileByPath(file.getAbsolutePath(), dbFile.getAbsolutePath());
            // The reset runs only after a successful copy; an IOException skips both it and the
            // deletion of the source file.
            AntispamServiceClient.getInstance(context).reset();
            success = true;

            if (DEBUG) {
                Log.d("PhoneLocationDataUpdateManagerImpl", "update phone_location.db complete at " + dbFile.getAbsolutePath());
            }

            file.delete();
        } catch (IOException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            success = false;
        }

        return success;
    }

}
