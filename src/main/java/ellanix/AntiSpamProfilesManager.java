/*
 * Keeps the profiles database fresh and installs new copies. scheduleProfileUpdate arms a daily
 * alarm and requests an "antispam_profiles" update only when keyword auto-update and the anti-spam
 * module are both on, and cancels the alarm otherwise. installProfileDb copies the file to
 * ye_antispam/antispam_profiles.db, reloads the profiles, then deletes the source.
 */
package ellanix;

import android.content.Context;
import android.util.Log;

import com.daldato.optimizer.engine.impl.LibModuleConfigs;

import java.io.File;
import java.io.IOException;

public class AntiSpamProfilesManager {
    private static AntiSpamProfilesManager instance;
    public static final boolean debug = Config2.debugMode;

    private Context context;

    private AntiSpamProfilesManager(Context context) {
        this.context = context;
    }

    public static synchronized AntiSpamProfilesManager getInstance(Context context) {
        if (instance == null) {
            instance = new AntiSpamProfilesManager(context.getApplicationContext());
        }
        return instance;
    }

    public void scheduleProfileUpdate() {
        // Reuses the keyword auto-update preference; no separate profiles switch is read.
        if (AntiSpamPrefs.getInstance(context).isAutoUpdateKeywords()
                && LibModuleConfigs.isModuleEnabled(LibModuleConfigs.ModuleId.MODULE_ID_ANTI_SPAM)) {
            scheduleAlarm(86400000L);
            DbUpdateManager.getInstance(context).autoUpdateDb("antispam_profiles", true);
        } else {
            cancelAlarm();
        }
    }

    public void scheduleAlarm(long interval) {
        // The check time is read but not written here, so while it stays 0 each call re-posts the
        // alarm for now plus one day.
        long lastAlarmTime = DbConfigPrefs.getDbCheckTime(context, "antispam_profiles", 0L);
        long now = System.currentTimeMillis();
        if (lastAlarmTime == 0 || now >= lastAlarmTime + interval) {
            AlarmEventManager.cancelEvent(context,
                    "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PROFILES_UPDATE");
            AlarmEventManager.postScheduleEvent(context,
                    "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PROFILES_UPDATE",
                    System.currentTimeMillis() + interval);
        }
    }

    public void cancelAlarm() {
        AlarmEventManager.cancelEvent(context,
                "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PROFILES_UPDATE");
    }

    /**
     * Returns true once copy and reload are done; an IOException returns false and the source is
     * kept.
     */
    public boolean installProfileDb(File source) {
        try {
            File dbFile = new File(context.getFilesDir() + "/ye_antispam", "antispam_profiles.db");
            if (!dbFile.getParentFile().exists()) {
                dbFile.getParentFile().mkdirs();
            }
            AntiSpamFileUtils.copyFile(source, dbFile);
            // Profiles are reloaded right after the copy, so the in-memory profiles match the new
            // file before the download is removed.
            AntiSpamFileUtils.reloadProfiles(context);
            if (debug) {
                Log.d("DispatchRuleUpdateManagerImpl", "update antispam_profiles.db complete at " + dbFile.getAbsolutePath());
            }
            source.delete();
            return true;
        } catch (IOException e) {
            if (debug) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
