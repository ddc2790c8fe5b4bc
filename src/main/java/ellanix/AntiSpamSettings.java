/*
 * Reads anti-spam switches, a firewall schedule and MMS options from one SharedPreferences file
 * through SharedPrefsProvider, with each getter supplying its own default when nothing is stored.
 * getInstance hands out a single shared instance that keeps the Context it was first given. Every
 * read, and the write in setOpenMmsService, goes through that Context. The firewall schedule is
 * stored as text: getFirewallWeekDays decodes a comma-separated day list, and parseTimeInterval
 * turns an "HH:MM-HH:MM" range into a TimeIntervalEntity.
 */
package ellanix;

import android.content.Context;

import com.daldato.optimizer.engine.antispam.AntiSpamConstants.WeekDay;
import com.daldato.optimizer.engine.antispam.model.TimeIntervalEntity;
import com.daldato.optimizer.utils.SharedPrefsProvider;

import java.util.ArrayList;

public class AntiSpamSettings {
    /**
     * Values returned by getReceivePartialMmsMode; MMS_MODE_FULL is the result when no mode has
     * been stored.
     */
    public static int MMS_MODE_FULL = 0;
    public static int MMS_MODE_PARTIAL = 1;
    private static boolean DEBUG = Config2.debugMode;
    /**
     * Every key below lives in this one preferences file, so each SharedPrefsProvider call passes
     * it along with the key.
     */
    private static final String PREF_NAME = "antispam_settings";
    public static final String PREF_KEY_ANTI_SPAM = "pref_anti_spam";

    /**
     * Keys for the firewall schedule: the on/off switch, the comma-separated day list, and the
     * time range text.
     */
    public static final String PREF_KEY_FIREWALL_TIME_ENABLE = "pref_firewall_time_enable";
    public static final String PREF_KEY_FIREWALL_TIME_LOOP_CYCLE = "pref_firewall_time_loop_cycle";
    public static final String PREF_KEY_FIREWALL_TIME_INTERVAL = "pref_firewall_time_interval";

    public static final String PREF_KEY_SMART_BLOCK = "pref_smart_block";
    public static final String PREF_KEY_SMART_CLOUD_BLOCK = "pref_smart_cloud_block";
    public static final String PREF_KEY_BLACKLIST_BLOCK = "pref_blacklist_block";
    public static final String PREF_KEY_WHITELIST_DISCHARGE = "pref_whitelist_discharge";
    public static final String PREF_KEY_STRANGER_BLOCK = "pref_stranger_block";
    public static final String PREF_KEY_CONTACT_BLOCK = "pref_contact_block";
    public static final String PREF_KEY_KEYWORDS_BLOCK = "pref_keywords_block";

    /**
     * A second set of the same switches under keys ending in 2, stored separately from the first
     * set but with the same defaults.
     */
    public static final String PREF_KEY_SMART_BLOCK2 = "pref_smart_block2";
    public static final String PREF_KEY_SMART_CLOUD_BLOCK2 = "pref_smart_cloud_block2";
    public static final String PREF_KEY_BLACKLIST_BLOCK2 = "pref_blacklist_block2";
    public static final String PREF_KEY_WHITELIST_DISCHARGE2 = "pref_whitelist_discharge2";
    public static final String PREF_KEY_STRANGER_BLOCK2 = "pref_stranger_block2";
    public static final String PREF_KEY_CONTACT_BLOCK2 = "pref_contact_block2";
    public static final String PREF_KEY_KEYWORDS_BLOCK2 = "pref_keywords_block2";

    public static final String PREF_KEY_SMART_PREVENT_CHEAT_BLOCK = "pref_smart_prevent_cheat_block";
    public static final String PREF_KEY_CLOUD_SCAN_URL_NUMBER = "pref_cloud_scan_url_number";
    public static final String PREF_KEY_OPEN_MMS_SERVICE = "pref_open_mms_service";
    public static final String PREF_KEY_RECEIVE_PARTIAL_MMS = "pref_receive_partial_mms ";

    // Singleton
    private static volatile AntiSpamSettings instance = null;

    private Context context;

    /**
     * Double-checked locking. The outer null test lets later calls skip the lock, and the second
     * test inside the lock stops two threads that both saw null from each building an instance.
     * Only the first caller's Context is kept, and a Context passed on a later call is ignored.
     */
    public static AntiSpamSettings getInstance(Context c) {
        if (instance == null) {
            synchronized (AntiSpamSettings.class) {
                if (instance == null) {
                    instance = new AntiSpamSettings(c);
                }
            }
        }
        return instance;
    }

    private AntiSpamSettings(Context ctx) {
        this.context = ctx;
    }

    /**
     * Picks the put method by runtime type: Boolean, Integer, String or Long. Any other type, and
     * null, matches no branch, so nothing is stored.
     */
    private void putSetting(String key, Object value) {
        if (value instanceof Boolean) {
            boolean newValue = (Boolean) value;
            SharedPrefsProvider.putBoolean(context, PREF_NAME, key, newValue);
        } else if (value instanceof Integer) {
            int newValue = (Integer) value;
            SharedPrefsProvider.putInt(context, PREF_NAME, key, newValue);
        } else if (value instanceof String) {
            String newValue = (String) value;
            SharedPrefsProvider.putString(context, PREF_NAME, key, newValue);
        } else if (value instanceof Long) {
            long newValue = (Long) value;
            SharedPrefsProvider.putLong(context, PREF_NAME, key, newValue);
        }
    }

    /**
     * Defaults to true, so anti-spam stays on until false has been saved.
     */
    public boolean isAntiSpamEnabled() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_ANTI_SPAM, true);
    }

    public boolean isFirewallTimeEnabled() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_FIREWALL_TIME_ENABLE, false);
    }

    /**
     * An unset value returns every WeekDay constant, so a schedule never saved covers the whole
     * week. An empty string returns an empty list. Any other value is split on commas, and each
     * piece goes through WeekDay.fromValue in stored order, so two pieces give two entries.
     */
    public ArrayList getFirewallWeekDays() {
        String repeatWeekDays = SharedPrefsProvider.getString(context, PREF_NAME, PREF_KEY_FIREWALL_TIME_LOOP_CYCLE, null);
        ArrayList weekDays = new ArrayList();
        if (repeatWeekDays == null) {
            WeekDay[] weekDayConstant = WeekDay.values();
            for (WeekDay day : weekDayConstant) {
                weekDays.add(day);
            }
        } else if(repeatWeekDays.length() == 0) {
            //do noting
        } else {
            // Pieces are not trimmed, so in a stored "a, b" the second piece reaches
            // WeekDay.fromValue with its leading space.
            String dayValues[] = repeatWeekDays.split(",");
            if (DEBUG) {
                Logger.debug("AntiSpamSettings", "repeatWeekDays: " + repeatWeekDays);
            }
            for (String value : dayValues) {
                weekDays.add(WeekDay.fromValue(value));
            }
        }
        return weekDays;
    }

    /**
     * With nothing stored, the default "23:00-07:00" is parsed into begin 23:00 and end 07:00, a
     * begin time later than the end time.
     */
    public TimeIntervalEntity getFirewallTimeInterval() {
        String interval = SharedPrefsProvider.getString(context, PREF_NAME,  PREF_KEY_FIREWALL_TIME_INTERVAL, "23:00-07:00");
        return parseTimeInterval(interval);
    }

    public boolean isSmartBlockEnabled() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_SMART_BLOCK, true);
    }

    public boolean isSmartCloudBlockEnabled() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_SMART_CLOUD_BLOCK, true);
    }

    public boolean isBlacklistBlockEnabled() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_BLACKLIST_BLOCK, true);
    }

    public boolean isWhitelistDischargeEnabled() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_WHITELIST_DISCHARGE, true);
    }

    /**
     * Stranger and contact blocking default to false, in both sets; the other blocking switches
     * default to true.
     */
    public boolean isStrangerBlockEnabled() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_STRANGER_BLOCK, false);
    }

    public boolean isContactBlockEnabled() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_CONTACT_BLOCK, false);
    }

    public boolean isKeywordsBlockEnabled() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_KEYWORDS_BLOCK, true);
    }

    public boolean isSmartBlock2Enabled() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_SMART_BLOCK2, true);
    }

    public boolean isSmartCloudBlock2Enabled() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_SMART_CLOUD_BLOCK2, true);
    }

    public boolean isBlacklistBlock2Enabled() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_BLACKLIST_BLOCK2, true);
    }

    public boolean isWhitelistDischarge2Enabled() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_WHITELIST_DISCHARGE2, true);
    }

    public boolean isStrangerBlock2Enabled() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_STRANGER_BLOCK2, false);
    }

    public boolean isContactBlock2Enabled() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_CONTACT_BLOCK2, false);
    }

    public boolean isSmartPreventCheatBlockEnabled() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_SMART_PREVENT_CHEAT_BLOCK, true);
    }

    public boolean isCloudScanUrlNumberEnabled() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_CLOUD_SCAN_URL_NUMBER, true);
    }

    /**
     * Goes through putSetting, which picks putBoolean because the argument is autoboxed to
     * Boolean.
     */
    public void setOpenMmsService(boolean open) {
        putSetting(PREF_KEY_OPEN_MMS_SERVICE, open);
    }

    public boolean isOpenMmsService() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_OPEN_MMS_SERVICE, false);
    }

    public int getReceivePartialMmsMode() {
        return SharedPrefsProvider.getInt(context, PREF_NAME, PREF_KEY_RECEIVE_PARTIAL_MMS, MMS_MODE_FULL);
    }

    public boolean isKeywordsBlock2Enabled() {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, PREF_KEY_KEYWORDS_BLOCK2, true);
    }

    /**
     * Splits on "-" into begin and end, then splits each on ":" into hour and minute;
     * "23:00-07:00" yields 23, 0, 7, 0, because Integer.valueOf accepts the leading zero. Text
     * lacking either separator throws ArrayIndexOutOfBoundsException, non-numeric parts throw
     * NumberFormatException, and parts after the second are ignored.
     */
    private TimeIntervalEntity parseTimeInterval(String interval) {
        String[] timeIntervalStrs = interval.split("-");

        String beginTimeStr = timeIntervalStrs[0];
        String[] timeTmps = beginTimeStr.split(":");
        int beginHour = Integer.valueOf(timeTmps[0]);
        int beginMinute = Integer.valueOf(timeTmps[1]);

        String endTimeStr = timeIntervalStrs[1];
        timeTmps = endTimeStr.split(":");
        int endHour = Integer.valueOf(timeTmps[0]);
        int endMinute = Integer.valueOf(timeTmps[1]);

        return new TimeIntervalEntity(beginHour, beginMinute, endHour, endMinute);
    }
}
