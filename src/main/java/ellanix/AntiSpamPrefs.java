/*
 * Reads and writes the antispam settings stored under the preferences name "antispam_settings"
 * through SharedPrefsProvider, using a single process-wide instance. Setters go through
 * putSetting, which picks the matching store call from the value's runtime type. Ring-once numbers
 * and pop-mark dialog numbers are each kept as one tab-separated string; the list getters split
 * that string and return null when it is empty. The reporter reads the ring-once list and the
 * block count before a send and, once the send succeeds, removes only the amount it read, using
 * removeRingonceNumbers and decreaseBlockCallCount.
 */
package ellanix;

import android.content.Context;
import android.text.TextUtils;

import com.daldato.optimizer.utils.SharedPrefsProvider;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class AntiSpamPrefs {
    private static boolean DEBUG = Config2.debugMode;
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * reference to an object that is not yet fully built.
     */
    private static volatile AntiSpamPrefs instance = null;
    private Context context;

    private AntiSpamPrefs(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept for the life of the process, and contexts passed on
     * later calls are ignored.
     */
    public static AntiSpamPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (AntiSpamPrefs.class) {
                if (instance == null) {
                    instance = new AntiSpamPrefs(context);
                }
            }
        }
        return instance;
    }

    /**
     * Only Boolean, Integer, String and Long values are written; a null or any other type matches
     * no branch, so nothing is stored.
     */
    private void putSetting(String key, Object value) {
        if (value instanceof Boolean) {
            SharedPrefsProvider.putBoolean(context, "antispam_settings", key,
                    (Boolean) value);
        } else if (value instanceof Integer) {
            SharedPrefsProvider.putInt(context, "antispam_settings", key,
                    (Integer) value);
        } else if (value instanceof String) {
            SharedPrefsProvider.putString(context, "antispam_settings", key,
                    (String) value);
        } else if (value instanceof Long) {
            SharedPrefsProvider.putLong(context, "antispam_settings", key,
                    (Long) value);
        }
    }

    /**
     * @return 是否拦截响一声电话
     */
    public boolean isBlockRingonceNumber() {
        return SharedPrefsProvider.getBoolean(context, "antispam_settings",
                "pref_firewall_block_ringocne_number", false);
    }

    public int getUnreadLogsCount() {
        return SharedPrefsProvider.getInt(context, "antispam_settings",
                "pref_firewall_unread_logs_count", 0);
    }

    public void setUnreadLogsCount(int count) {
        putSetting("pref_firewall_unread_logs_count", count);
    }

    public int getSmsUnreadLogsCount() {
        return SharedPrefsProvider.getInt(context, "antispam_settings",
                "pref_firewall_sms_unread_logs_count", 0);
    }

    public void setSmsUnreadLogsCount(int count) {
        putSetting("pref_firewall_sms_unread_logs_count", count);
    }

    /**
     * A key that was never written reads as 0, so every counter built on this starts from zero.
     */
    public int getIntSetting(String key) {
        return SharedPrefsProvider.getInt(context, "antispam_settings", key, 0);
    }

    public void setIntSetting(String key, int value) {
        putSetting(key, value);
    }

    public int getBlockCallCount() {
        return getIntSetting("pref_block_call_count");
    }

    /**
     * Reading, adding one and writing back are separate steps, so a stored 4 becomes 5.
     */
    public void incrementBlockCallCount() {
        int curBeginCount = getBlockCallCount();
        ++curBeginCount;
        setIntSetting("pref_block_call_count", curBeginCount);
    }

    public void resetBlockCallCount() {
        setIntSetting("pref_block_call_count", 0);
    }

    /**
     * Takes count off the stored count: the calls a report has sent.
     */
    public void decreaseBlockCallCount(int count) {
        // Example: collect reads 5, one call is blocked during the send, so the stored count
        // becomes 6; after success this stores 6 − 5 = 1, and that call stays queued for the next
        // report.
        setIntSetting("pref_block_call_count", getBlockCallCount() - count);
    }

    public int getStrangerCallLogsCount() {
        return getIntSetting("pref_stranger_call_logs_count");
    }

    public void incrementStrangerCallLogsCount() {
        int curBeginCount = getStrangerCallLogsCount();
        ++curBeginCount;
        setIntSetting("pref_stranger_call_logs_count", curBeginCount);
    }

    public boolean isPhoneLabelMerge() {
        return SharedPrefsProvider.getBoolean(context, "antispam_settings",
                "pref_report_phone_label_merge", false);
    }

    public void setPhoneLabelMerge(boolean b) {
        putSetting("pref_report_phone_label_merge", b);
    }

    /**
     * Reads and writes the same key as isPhoneLabelMerge and setPhoneLabelMerge, so each pair sees
     * the other's writes.
     */
    public boolean isPhoneLabelMergeFlag() {
        return SharedPrefsProvider.getBoolean(context, "antispam_settings",
                "pref_report_phone_label_merge", false);
    }

    public void setPhoneLabelMergeFlag(boolean b) {
        putSetting("pref_report_phone_label_merge", b);
    }

    public String getPhoneLabelMapping() {
        return SharedPrefsProvider.getString(context, "antispam_settings",
                "pref_report_phone_label_mapping", "");
    }

    public void setPhoneLabelMapping(String labelMapping) {
        putSetting("pref_report_phone_label_mapping", labelMapping);
    }

    /**
     * Tab-separated list of ring-once numbers, or "" when none have been appended.
     */
    private String getRingonceArray() {
        return SharedPrefsProvider.getString(context, "antispam_settings",
                "pref_report_ringonce_array", "");
    }

    /**
     * Example: starting from "", appending "111" stores "111"; appending "222" after that stores
     * "111\t222".
     */
    public void appendRingonceNumber(String number) {
        putSetting("pref_report_ringonce_array",
                appendTokens(getRingonceArray(), number));
    }

    public void setPhoneLabelVersion(int version) {
        putSetting("pref_report_phone_label_version", version);
    }

    public void setLabelDataUpdated(boolean b) {
        putSetting("pref_has_data_label_update", b);
    }

    public void setKeywordDataUpdated(boolean b) {
        putSetting("pref_has_data_keyword_update", b);
    }

    public void setNbcDataUpdated(boolean b) {
        putSetting("pref_has_data_nbc_update", b);
    }

    /**
     * Returns null, not an empty list, when nothing is stored. TextUtils.split keeps empty items
     * between or after tabs.
     */
    public ArrayList getRingonceList() {
        String ret = getRingonceArray();
        if (TextUtils.isEmpty(ret)) {
            return null;
        }
        String[] array = TextUtils.split(ret, "\t");

        final int length = array.length;

        ArrayList<String> list = new ArrayList<String>();

        for (int i = 0; i < length; i += 1) {
            list.add(array[i]);
        }

        return list;
    }

    /**
     * An empty or null original gives just the added token, so the stored string never starts with
     * a tab.
     */
    private static String appendTokens(String orig, String added) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(orig)) {
            sb.append(added);
        } else {
            sb.append(orig).append("\t").append(added);
        }

        return sb.toString();
    }

    public void clearRingonceArray() {
        putSetting("pref_report_ringonce_array", "");
    }

    /**
     * Drops the first count numbers, the ones a report has sent; numbers appended since stay.
     */
    public void removeRingonceNumbers(int count) {
        ArrayList list = getRingonceList();
        // Example: the stored list is [a, b, c, d] and count is 2, so "c\td" is stored; a missing
        // list, or a count of 4 or more, stores "".
        putSetting("pref_report_ringonce_array", list == null || count >= list.size() ? ""
                : TextUtils.join("\t", list.subList(count, list.size())));
    }

    public void clearPopMarkDialogNumber() {
        putSetting("pref_pop_markdialog_number", "");
    }

    private String getPopMarkDialogNumber() {
        return SharedPrefsProvider.getString(context, "antispam_settings",
                "pref_pop_markdialog_number",
                "");

    }

    /**
     * Splits with String.split, which drops trailing empty items, and returns null for a null or
     * empty string.
     */
    private ArrayList splitToList(final String numbers) {
        if (TextUtils.isEmpty(numbers)) {
            return null;
        }
        final String[] splittedItems = numbers.split("\t");
        final int N = splittedItems.length;
        ArrayList<String> popMarkDialogNumberList = new ArrayList<String>();
        for (int i = 0; i < N; i += 1) {
            popMarkDialogNumberList.add(splittedItems[i]);
        }

        return popMarkDialogNumberList;
    }

    public ArrayList getPopMarkDialogNumberList() {
        final String numbers = getPopMarkDialogNumber();
        return splitToList(numbers);
    }

    private String getAlreadyShownReportDialogNumbers() {
        return SharedPrefsProvider.getString(context, "antispam_settings",
                "pref_already_show_report_dialog_numbers",
                "");
    }

    /**
     * Compares whole tab-separated tokens, so "123" does not match a stored "1234"; an empty
     * number or an empty stored list gives false.
     */
    public boolean isAlreadyShownReportDialog(String n) {
        if (TextUtils.isEmpty(n)) {
            return false;
        }

        final String allReportNumbers = getAlreadyShownReportDialogNumbers();

        if (TextUtils.isEmpty(allReportNumbers)) {
            return false;
        }

        StringTokenizer st = new StringTokenizer(allReportNumbers, "\t");

        while (st.hasMoreElements()) {
            if (st.nextElement().equals(n)) {
                return true;
            }
        }

        return false;

    }

    /**
     * All of the auto-update switches read as true until they are explicitly stored as false.
     */
    public boolean isAutoUpdateKeywords() {
        return SharedPrefsProvider.getBoolean(context, "antispam_settings", "pref_enable_autoupdate_keywords", true);
    }

    public boolean isAutoUpdatePhoneLabel() {
        return SharedPrefsProvider.getBoolean(context, "antispam_settings", "pref_enable_autoupdate_phonelabel", true);
    }

    public boolean isAutoUpdatePublicPhoneNumber() {
        return SharedPrefsProvider.getBoolean(context, "antispam_settings", "pref_enable_autoupdate_public_phonenumber", true);
    }

    public boolean isAutoUpdatePhoneLocation() {
        return SharedPrefsProvider.getBoolean(context, "antispam_settings", "pref_enable_autoupdate_phone_location", true);
    }

    public boolean isAutoUpdateNbc() {
        return SharedPrefsProvider.getBoolean(context, "antispam_settings", "pref_enable_autoupdate_nbc", true);
    }

    public void setLocalPhoneLabel(String tag) {
        putSetting("pref_local_phone_label", tag);
    }

    public String getLocalPhoneLabel() {
        return SharedPrefsProvider.getString(context, "antispam_settings",
                "pref_local_phone_label", "");
    }

    public void setDefaultShowReportPhoneLabel(String b) {
        putSetting(
                "pref_default_show_report_phone_label",
                b);
    }

    public String getBtsSwitchData() {
        return SharedPrefsProvider.getString(context, "antispam_settings", "prefs_bts_switch_data", "");
    }

    public int getBtsSignalStrength() {
        // Reads -1 when no signal strength has been stored.
        return SharedPrefsProvider.getInt(context, "antispam_settings", "prefs_bts_signalstrength", -1);
    }

    /**
     * The key is the fixed prefix with type appended, so each type keeps its own time; type "nbc"
     * reads "antispan_db_datas_alarm_timenbc".
     */
    public long getAlarmTime(String type, long defaultTime) {
        return SharedPrefsProvider.getLong(context, "antispam_settings",
                "antispan_db_datas_alarm_time" + type, defaultTime);
    }

    public void setAlarmTime(String type, long time) {
        putSetting(
                "antispan_db_datas_alarm_time" + type,
                time);
    }
}
