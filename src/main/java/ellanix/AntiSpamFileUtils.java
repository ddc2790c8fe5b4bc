package ellanix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.CallLog;
import android.telephony.CellLocation;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.daldato.optimizer.engine.antispam.AntiSpamConstants.WeekDay;
import com.daldato.optimizer.engine.antispam.model.Category;
import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;
import com.daldato.optimizer.engine.antispam.model.TimeIntervalEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the anti-spam engine: number forms, contact and list checks, the firewall period,
 * report decisions, text features for the classifiers and data-file copies.
 */
public class AntiSpamFileUtils {

    private static final boolean DEBUG = Config2.debugMode;

    /**
     * The country code stripped when no other is given.
     */
    private static final String DEFAULT_COUNTRY_CODE = "86";

    /**
     * A number inside a message text: five digits or more, with an optional leading "+".
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("\\+?\\d{5,}");

    /**
     * A web address inside a message text; group 1 is the host.
     */
    private static final Pattern URL_PATTERN = Pattern
            .compile("(?:https?://|www\\.)([a-z0-9.-]+)", Pattern.CASE_INSENSITIVE);

    // === numbers ===

    /**
     * The number without separators and without the country code: "+86 138-1234-5678" and
     * "008613812345678" give "13812345678". countryCode is the code to strip, "86" when null.
     * Null gives null.
     */
    public static String transform(String number, String countryCode) {
        String code = countryCode != null ? countryCode : DEFAULT_COUNTRY_CODE;
        String n = PhoneNumberUtils.stripSeparators(number);
        if (n == null) {
            return null;
        }
        if (n.startsWith("+" + code)) {
            n = n.substring(code.length() + 1);
        } else if (n.startsWith("00" + code)) {
            n = n.substring(code.length() + 2);
        } else if (n.startsWith(code) && n.length() == code.length() + 11) {
            n = n.substring(code.length());
        }
        return n;
    }

    /**
     * The form a caller's number is looked up in.
     */
    public static String stripPhoneNumber(String number) {
        return transform(number, null);
    }

    /**
     * The sender's number as the categorizer's "N:" feature; null gives null.
     */
    public static String cleanPhoneNumber(String number) {
        return number != null ? transform(number, null) : null;
    }

    /**
     * True for a dialable number such as "13812345678" or "+86 10 1234 5678"; false for names
     * such as "Bank" and for null.
     */
    public static boolean isValidNumber(String number) {
        return PhoneNumberUtils.isGlobalPhoneNumber(PhoneNumberUtils.stripSeparators(number));
    }

    // === contacts and lists ===

    /**
     * The name of the contact with this number, or null when there is none.
     */
    public static String getContactName(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        List tags = AntiSpamDb.getInstance(context).queryNumberTags(number);
        for (Object tag : tags) {
            String name = ((ContactNumber) tag).name;
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return null;
    }

    /**
     * True for a contact's number: the contacts are the numbers the user trusts. The white list is
     * checked on its own by the callers.
     */
    public static boolean isContactOrTrusted(Context context, String number) {
        return getContactName(context, number) != null;
    }

    /**
     * True when a call with this number is no stranger call: the number is on the white list or a
     * contact's.
     */
    public static boolean isNumberInList(Context context, String number) {
        return BlackWhiteNumberStore.isWhiteNumber(number) || isContactOrTrusted(context, number);
    }

    /**
     * The stored answer for an address the SMS manager has not checked yet.
     */
    public static boolean isKnownAddressStored(Context context, String address) {
        return isContactOrTrusted(context, address)
                || isContactOrTrusted(context, PhoneNumbers.normalize(address));
    }

    /**
     * The contact name kept with an intercepted SMS, or null for a stranger.
     */
    public static String isFlaggedNumber(Context context, String number) {
        return getContactName(context, number);
    }

    /**
     * True when the system call log has a missed call from this number.
     */
    public static boolean isMissedCall(Context context, String number) {
        return !AntiSpamDb.getInstance(context)
                .queryCallLogs(0, CallLog.Calls.MISSED_TYPE, 0, number, 1, true).isEmpty();
    }

    // === firewall period ===

    /**
     * True inside the firewall period, when the "2" set of block switches applies: the period is
     * on, the day is one of its days and the time is between its begin (included) and its end
     * (excluded). A period such as 23:00-07:00 runs over midnight.
     */
    public static boolean isInTimerBlock(Context context, Calendar calendar) {
        AntiSpamSettings settings = AntiSpamSettings.getInstance(context);
        if (!settings.isFirewallTimeEnabled()) {
            return false;
        }
        boolean isDay = false;
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        for (Object weekDay : settings.getFirewallWeekDays()) {
            if (weekDay != null && ((WeekDay) weekDay).value == day) {
                isDay = true;
                break;
            }
        }
        if (!isDay) {
            return false;
        }
        TimeIntervalEntity interval = settings.getFirewallTimeInterval();
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        int begin = interval.beginHour * 60 + interval.beginMinute;
        int end = interval.endHour * 60 + interval.endMinute;
        if (begin <= end) {
            return now >= begin && now < end;
        }
        return now >= begin || now < end;
    }

    /**
     * The same check for calls.
     */
    public static boolean isInScheduledPeriod(Context context, Calendar calendar) {
        return isInTimerBlock(context, calendar);
    }

    // === SMS handling ===

    /**
     * True while this app's SMS receiver (AntiSpamConstants2.SMS_RECEIVER_CLASS) has not been
     * switched off in the package manager.
     */
    public static boolean isSmsModeReady(Context context) {
        ComponentName receiver = new ComponentName(context, AntiSpamConstants2.SMS_RECEIVER_CLASS);
        return context.getPackageManager().getComponentEnabledSetting(receiver)
                != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    /**
     * The id of the cell the phone is in, kept with an intercepted SMS; -1 when it is unknown or
     * the location may not be read.
     */
    public static int getSmsStatus(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation location = tm.getCellLocation();
            if (location instanceof GsmCellLocation) {
                return ((GsmCellLocation) location).getCid();
            } else if (location instanceof CdmaCellLocation) {
                return ((CdmaCellLocation) location).getBaseStationId();
            }
        } catch (SecurityException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Puts the verdict on the delivered SMS intent (extra
     * AntiSpamConstants2.INTERCEPT_SPAM_INFO_EXTRA) for the code that stores the message.
     */
    public static void attachSpamInfo(Context context, Intent intent, SpamSmsInfo spamInfo) {
        intent.putExtra(AntiSpamConstants2.INTERCEPT_SPAM_INFO_EXTRA, spamInfo);
        if (DEBUG) {
            Logger.debug("AntiSpamFileUtils", "attach spam info: " + spamInfo);
        }
    }

    /**
     * Stores an intercepted SMS and tells the listener and the report server, as the SMS manager
     * does for every intercepted message.
     */
    public static void storeSpamInfo(Context context, SpamSmsInfo spamInfo, boolean isReported) {
        AntiSpamSmsManagerImpl.getInstance(context).reportSpamSms(spamInfo, isReported);
    }

    // === reports ===

    /**
     * True for the verdicts of the classifiers (52 and up, but for the user's own rules 55 to 58):
     * the report server learns from them.
     */
    public static boolean shouldReportReason(int reason) {
        return reason >= 52 && (reason < 55 || reason > 58);
    }

    /**
     * True when the message was put in the fraud category.
     */
    public static boolean shouldReportInfo(SpamSmsInfo spamInfo) {
        Category category = spamInfo.category;
        return category != null && "cheat".equals(category.getId());
    }

    /**
     * True for a message from a pseudo base station, the kind the user is alerted to.
     */
    public static boolean isPopupWorthy(SpamSmsInfo spamInfo) {
        Category category = spamInfo.category;
        return category != null && "pseudobase".equals(category.getId());
    }

    /**
     * The version of the category model in use, kept with a reported message.
     */
    public static String getCategoryTag(Context context) {
        return String.valueOf(new AntiSpamNbcUpdater().getVersion(context));
    }

    /**
     * The app's version name, or "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The distribution channel named by the manifest's meta-data "channel", or "".
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("channel") != null) {
                return String.valueOf(info.metaData.get("channel"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getLocale(Context context) {
        return Locale.getDefault().toString();
    }

    /**
     * Sends the broadcast to this app's receivers only.
     */
    public static void sendBroadcast(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    // === text features ===

    /**
     * Full-width letters, digits and signs become their ASCII forms, the ideographic space a
     * space, and letters lower case: "ＦＲＥＥ１０" gives "free10".
     */
    public static String normalizeText(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\uff01' && c <= '\uff5e') {
                c = (char) (c - 0xfee0);
            } else if (c == '\u3000') {
                c = ' ';
            }
            sb.append(c);
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * True for an ASCII letter or digit; a run of them is one word. Chinese text has no such runs
     * and is split by the model's dictionary instead.
     */
    public static boolean isWordChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }

    /**
     * The numbers in a text as "N:" features, in the sender's form: "call 13812345678" gives
     * "N:13812345678".
     */
    public static Collection<String> extractNumbers(String text) {
        Set<String> numbers = new LinkedHashSet<String>();
        if (text != null) {
            Matcher m = NUMBER_PATTERN.matcher(text);
            while (m.find()) {
                numbers.add("N:" + transform(m.group(), null));
            }
        }
        return numbers;
    }

    /**
     * The numbers of extractNumbers, plus a "U:" feature with the host of each web address:
     * "see www.example.com" gives "U:example.com".
     */
    public static Collection<String> extractSpecialTokens(String text) {
        Set<String> tokens = new LinkedHashSet<String>(extractNumbers(text));
        if (text != null) {
            Matcher m = URL_PATTERN.matcher(text);
            while (m.find()) {
                tokens.add("U:" + m.group(1).toLowerCase(Locale.ROOT));
            }
        }
        return tokens;
    }

    // === data files ===

    public static void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            IoUtils.copyStream(in, target);
        } finally {
            IoUtils.close(in);
        }
    }

    public static void copyFileByPath(String source, String target) throws IOException {
        copyFile(new File(source), new File(target));
    }

    /**
     * Reads the downloaded profiles (files/ye_antispam/antispam_profiles.db, one device model a
     * line) into SmsEnabledChecker; without the file only the built-in models apply.
     */
    public static void reloadProfiles(Context context) {
        Set<String> models = new HashSet<String>();
        File file = new File(context.getFilesDir() + "/ye_antispam",
                AntiSpamConstants2.PROFILES_DB_NAME);
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        models.add(line.trim());
                    }
                }
            } catch (IOException e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            } finally {
                IoUtils.close(reader);
            }
        }
        SmsEnabledChecker.setProfileModels(models);
    }
}
