/*
 * Keeps the phone-label table current. scheduleUpdate posts an alarm event and asks
 * DbUpdateManager to update when auto-update is on, and cancels the event otherwise.
 * updateFromFile copies a downloaded file into ye_antispam and passes it to mergeDatabase, which
 * reads a JSON header and then tab-separated label rows into AntiSpamDb. A merge flag in
 * AntiSpamPrefs is held for the whole merge. On success the version and tag mapping are saved, the
 * file is deleted and listeners are notified.
 */
package ellanix;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class PhoneLabelDataUpdateManager {
    public static final boolean DEBUG = Config2.debugMode;

    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * Activity alive.
     */
    private static PhoneLabelDataUpdateManager sInstance;

    private Context context;

    private PhoneLabelDataUpdateManager(Context ctx) {
        this.context = ctx;
    }

    public static synchronized PhoneLabelDataUpdateManager getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new PhoneLabelDataUpdateManager(ctx.getApplicationContext());
        }
        return sInstance;
    }

    public void scheduleUpdate() {
        boolean on = AntiSpamPrefs.getInstance(context).isAutoUpdatePhoneLabel();
        if (on) {
            // If no interval is configured, the default of 10800000 ms is three hours.
            long interval = DbConfigPrefs.getUpdateInterval(context, "antispam_phonelabel", 10800000L);
            scheduleAlarm(interval);
            DbUpdateManager.getInstance(context).autoUpdateDb("antispam_phonelabel", true);
        } else {
            cancelUpdate();
        }
    }

    public void scheduleAlarm(long interval) {
        long lastCheck = AntiSpamPrefs.getInstance(context).getAlarmTime("antispam_phonelabel", 0L);
        long current = System.currentTimeMillis();
        // A stored time of 0 means never scheduled. Otherwise the call is skipped until lastCheck
        // plus interval; with last 1,000,000 and interval 10,800,000, any call before 11,800,000
        // returns here.
        if (lastCheck != 0 && current < lastCheck + interval) {
            return;
        }

        // Cancels any pending event first so only one alarm for this action is queued, then
        // records the current time as the new check time.
        AlarmEventManager.cancelEvent(context,
                "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PHONELABEL_UPDATE");
        AlarmEventManager.postScheduleEvent(context,
                "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PHONELABEL_UPDATE", current + interval);
        AntiSpamPrefs.getInstance(context).setAlarmTime("antispam_phonelabel", current);
    }

    public void cancelUpdate() {
        AlarmEventManager.cancelEvent(context,
                "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PHONELABEL_UPDATE");
    }

    public boolean updateFromFile(File file) {
        File dbFile = new File(context.getFilesDir() + "/ye_antispam", "ye_phonelabel.db");
        if (!dbFile.getParentFile().exists()) {
            dbFile.getParentFile().mkdirs();
        }
        try {
            AntiSpamFileUtils.copyFile(file, dbFile);
            // The merge runs only if the copy produced the file. Any IOException from the copy
            // falls through to the final return false.
            return dbFile.exists() && mergeDatabase(dbFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return false; // false when failed
    }

    public boolean mergeDatabase(String file) {
        if (DEBUG) {
            Logger.debug("PhoneLabelDataUpdateManagerImpl", "start mergedDatabase ===");
        }
        AntiSpamPrefs.getInstance(context).setPhoneLabelMerge(true);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            // first line is a JSON header with the tag mapping and version range
            String json = reader.readLine();
            JSONObject object = new JSONObject(json);
            String tagMapping = object.getJSONObject("tag").toString();
            String dbFrom = object.getString("fromVersion");
            String dbTo = object.getString("toVersion");
            // a full update starts from an empty table
            if ("0".equals(dbFrom)) {
                AntiSpamDb.getInstance(context).deleteAllPhoneLabels();
            }

            while ((json = reader.readLine()) != null) {
                // Each later line is split on tabs into one list passed to insertLabels.
                // StringTokenizer skips consecutive tabs, so no empty tokens appear.
                StringTokenizer oneSql = new StringTokenizer(json, "\t");
                List<String> l = new ArrayList<String>(10000);
                while (oneSql.hasMoreTokens()) {
                    l.add(oneSql.nextToken());
                }
                AntiSpamDb.getInstance(context).insertLabels(l);
            }

            if (DEBUG) {
                Logger.debug("PhoneLabelDataUpdateManagerImpl", "mergedDatabase success toVersion = " + dbTo);
            }
            // Runs only after every row is inserted. toVersion must parse as an integer, or
            // saveVersion throws and the method returns false after the rows have been written.
            saveVersion(dbTo);
            saveTag(tagMapping);
            FileHelper.delete(new File(file));
            AntiSpamPrefs.getInstance(context).setLabelDataUpdated(false);
            DataRefreshHelper.notifyLabelDataRefreshed();
            if (DEBUG) {
                Logger.debug("PhoneLabelDataUpdateManagerImpl", "mergedDatabase success===");
            }
            return true;
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            return false;
        } finally {
            IoUtils.close(reader);
            // Runs on success and failure alike, so the merge flag is cleared whenever this method
            // returns.
            AntiSpamPrefs.getInstance(context).setPhoneLabelMerge(false);
        }
    }

    private void saveVersion(String toVersion) {
        AntiSpamPrefs.getInstance(context).setPhoneLabelVersion(Integer.valueOf(toVersion));
    }

    private void saveTag(String tagMapping) {
        AntiSpamPrefs.getInstance(context).setPhoneLabelMapping(tagMapping);
        DataRefreshHelper.notifyTagMappingChanged(context);
    }

}
