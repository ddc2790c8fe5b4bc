/*
 * Maintains the public phone number table. Scheduling follows the same pattern as the label
 * manager, with its own key, action and three-hour default, and stores the alarm time in
 * AntiSpamPrefs. updateFromFile deletes any existing public_phonenumber.db in ye_antispam and then
 * merges the given file. The merge reads every line, clears the table, inserts the whole list and
 * deletes the source file, holding a merge flag in AntiSpamPrefs throughout.
 */
package ellanix;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class PublicPhoneNumberDataUpdateManager {
    public static final boolean DEBUG = Config2.debugMode;

    private static PublicPhoneNumberDataUpdateManager sInstance;

    private Context context;

    private PublicPhoneNumberDataUpdateManager(Context ctx) {
        this.context = ctx;
    }

    public static synchronized PublicPhoneNumberDataUpdateManager getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new PublicPhoneNumberDataUpdateManager(ctx.getApplicationContext());
        }
        return sInstance;
    }

    public void scheduleUpdate() {
        boolean on = AntiSpamPrefs.getInstance(context).isAutoUpdatePublicPhoneNumber();
        if (on) {
            long interval = DbConfigPrefs.getUpdateInterval(context, "classified_public_phone", 10800000L);
            scheduleAlarm(interval);
            DbUpdateManager.getInstance(context).autoUpdateDb("classified_public_phone", true);
        } else {
            cancelUpdate();
        }
    }

    public void scheduleAlarm(long interval) {
        long lastCheck = AntiSpamPrefs.getInstance(context).getAlarmTime("classified_public_phone", 0L);
        long current = System.currentTimeMillis();
        // A stored time of 0 forces scheduling; otherwise the call is skipped until lastCheck plus
        // interval has passed.
        if (lastCheck != 0 && current < lastCheck + interval) {
            return;
        }

        AlarmEventManager.cancelEvent(context,
                "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PUBLIC_PHONENUMBER_UPDATE");
        AlarmEventManager.postScheduleEvent(context,
                "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PUBLIC_PHONENUMBER_UPDATE", current + interval);
        AntiSpamPrefs.getInstance(context).setAlarmTime("classified_public_phone", current);
    }

    public void cancelUpdate() {
        AlarmEventManager.cancelEvent(context,
                "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PUBLIC_PHONENUMBER_UPDATE");
    }

    public boolean updateFromFile(File file) {
        try {
            File dbFile = new File(context.getFilesDir() + "/ye_antispam", "public_phonenumber.db");
            // A failure while deleting the old file is only logged, and the merge runs regardless.
            if (dbFile.exists()) {
                dbFile.delete();
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        return mergeDatabase(file.getAbsolutePath());
    }

    public boolean mergeDatabase(String file) {
        // Uses setPhoneLabelMergeFlag, a different setter from the setPhoneLabelMerge used by the
        // label manager.
        AntiSpamPrefs.getInstance(context).setPhoneLabelMergeFlag(true);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String json = null;

            List<String> l = new ArrayList<String>(5000);
            // All lines are collected before the table is cleared, so a read error leaves the
            // existing rows untouched.
            while ((json = reader.readLine()) != null) {
                l.add(json);
            }
            // Full replace: an empty file leaves the table empty.
            AntiSpamDb.getInstance(context).deleteAllPublicNumbers();
            AntiSpamDb.getInstance(context).insertPublicNumbers(l);

            FileHelper.delete(new File(file));

            if (DEBUG) {
                Logger.debug("PublicPhoneNumberDataUpdateManagerImpl", "mergedDatabase success===");
            }

            return true;
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            return false;
        } finally {
            IoUtils.close(reader);
            AntiSpamPrefs.getInstance(context).setPhoneLabelMergeFlag(false);
        }
    }
}
