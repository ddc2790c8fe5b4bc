/*
 * Keeps an in-memory copy of the provider's black/white list and answers per-number questions
 * about it for calls and SMS. load registers one content observer and fills the map, and each
 * change to the list refills it by swapping the contents under the map's own lock, so readers see
 * either the old list or the new one. Entries share one map under three kinds of key: "PN" plus
 * the number's last 11 characters, "PS" plus the transformed segment for prefix ranges, and the
 * bare area name. Each query builds the matching key and reads the stored BlackWhiteNumber's
 * flags.
 */
package ellanix;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.daldato.optimizer.engine.antispam.model.BlackWhiteNumber;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BlackWhiteNumberStore {

    private static boolean DEBUG = Config2.DEBUG;

    /**
     * Guarded by synchronizing on this map itself; reload replaces its contents and every lookup
     * holds the same lock.
     */
    private HashMap entries; // hashcode -> BlackWhiteNumber
    /**
     * Created by the static initializer, so the static methods work before load has run; until
     * then every lookup finds an empty map and returns false.
     */
    private static BlackWhiteNumberStore instance;

    /**
     * The provider's black/white list (table "keyword").
     */
    private static final Uri blackListUri = Uri.withAppendedPath(AntiSpamProvider.authorityUri,
            "blacklist");

    /**
     * Reloads the entries when the list changes; registered by the first load.
     */
    private static ContentObserver listObserver;

    static {
        instance = new BlackWhiteNumberStore();
    }

    private BlackWhiteNumberStore() {
        entries = new HashMap();
    }

    /**
     * Fills the store from the provider's list and keeps it filled: every later change of the
     * list loads it again. The SMS engine calls this when it starts.
     */
    public static void load(Context context) {
        final Context appContext = context.getApplicationContext();
        // The class lock makes observer registration happen once even when load is called from
        // several threads; later calls skip registration but still reload.
        synchronized (BlackWhiteNumberStore.class) {
            if (listObserver == null) {
                // With no Handler, onChange is not posted to any Looper, so the reload runs on the
                // thread that delivers the notification.
                listObserver = new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        reload(appContext);
                    }
                };
                // notifyForDescendants is true, so changes reported on URIs below the blacklist
                // path also trigger a reload.
                appContext.getContentResolver().registerContentObserver(blackListUri, true,
                        listObserver);
            }
        }
        reload(appContext);
    }

    /**
     * Reads the whole list and then replaces the entries at once. A number is kept under its "PN"
     * key, a segment under its "PS" key (matched as a prefix) and an area under its name, which is
     * how the service client names a number's area.
     */
    private static void reload(Context context) {
        // Filling a local map first keeps the provider query outside the lock; readers go on
        // seeing the old entries until the swap.
        HashMap loaded = new HashMap();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(blackListUri,
                    new String[]{"word", "type", "style"}, null, null, null);
            // A null cursor leaves loaded empty, and the swap then clears the store.
            while (cursor != null && cursor.moveToNext()) {
                String word = cursor.getString(0);
                int style = cursor.getInt(2);
                String key;
                // Any style other than segment or area is keyed as a single number; rows that
                // build the same key keep the last one read.
                if (style == BlackWhiteNumber.STYLE_SEGMENT) {
                    key = buildSegmentKey(word);
                } else if (style == BlackWhiteNumber.STYLE_AREA) {
                    key = word;
                } else {
                    key = buildNumberKey(word);
                }
                loaded.put(key, new BlackWhiteNumber(cursor.getInt(1), style));
            }
        } finally {
            IoUtils.close(cursor);
        }
        synchronized (instance.entries) {
            instance.entries.clear();
            instance.entries.putAll(loaded);
        }
        if (DEBUG) {
            Logger.info("KeywordDataStore", "black/white list loaded: " + loaded.size());
        }
    }

    /**
     * Looks up the single-number entry only: "+86 139 0000 1111" loses its separators to
     * "+8613900001111", is cut to its last 11 characters "13900001111" and is looked up as
     * "PN13900001111". No entry gives false; otherwise the entry's call flag decides.
     */
    public static boolean isBlackForCall2(String str) {
        String key = buildNumberKey(str);
        synchronized (instance.entries) {
            boolean result = false;
            if (instance.entries.containsKey(key)) {
                BlackWhiteNumber number = (BlackWhiteNumber) instance.entries.get(key);
                result = number.isBlackForCall();
            }
            return result;
        }
    }

    /**
     * Same key and lookup as isBlackForCall2, answering with the entry's SMS flag instead.
     */
    public static boolean isBlackForSms2(String str) {
        String key = buildNumberKey(str);
        synchronized (instance.entries) {
            boolean result = false;
            if (instance.entries.containsKey(key)) {
                BlackWhiteNumber number = (BlackWhiteNumber) instance.entries.get(key);
                result = number.isBlackForSms();
            }
            return result;
        }
    }

    /**
     * The key comes from the service client, which names the number's area, so this matches
     * entries stored by area name rather than PN or PS keys. The client call runs before the lock
     * is taken, so a slow lookup does not hold up other readers.
     */
    public static boolean isBlackForCallInContext(Context context, String str) {
        String hashcode = AntispamServiceClient.getInstance(context).queryWithOptions(str, false, false);
        synchronized (instance.entries) {
            boolean result = false;
            if (instance.entries.containsKey(hashcode)) {
                BlackWhiteNumber number = (BlackWhiteNumber) instance.entries.get(hashcode);
                result = number.isBlackForCall();
            }
            return result;
        }
    }

    /**
     * Area lookup like isBlackForCallInContext, answering with the SMS flag.
     */
    public static boolean isBlackForSmsInContext(Context context, String str) {
        String hashcode = AntispamServiceClient.getInstance(context).queryWithOptions(str, false, false);
        synchronized (instance.entries) {
            boolean result = false;
            if (instance.entries.containsKey(hashcode)) {
                BlackWhiteNumber number = (BlackWhiteNumber) instance.entries.get(hashcode);
                result = number.isBlackForSms();
            }
            return result;
        }
    }

    /**
     * Scans the map and stops at the first segment entry whose key is a prefix of this number's
     * "PS" key; an entry "PS139" matches the key "PS13900001111". That entry's call flag is the
     * answer even when false, and when several segments match, HashMap order decides which is met
     * first. An empty number returns false without taking the lock.
     */
    public static boolean isBlackSegmentForCall(String str) {
        boolean result = false;
        if (!TextUtils.isEmpty(str)) {
            String key = buildSegmentKey(str);
            synchronized (instance.entries) {
                for (Iterator iterator = instance.entries.entrySet().iterator();
                     iterator.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    // The value's segment flag is tested before the prefix, so a number or area
                    // entry whose key happens to be a prefix is not taken.
                    if (((BlackWhiteNumber) entry.getValue()).isBlackNumberSegment() &&
                            key.startsWith((String) entry.getKey())) {
                        result = ((BlackWhiteNumber) entry.getValue()).isBlackForCall();
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same prefix scan as isBlackSegmentForCall, answering with the SMS flag; the checks are
     * nested so the debug line logs every segment entry examined, matched or not.
     */
    public static boolean isBlackSegmentForSms(String str) {
        boolean result = false;
        if (!TextUtils.isEmpty(str)) {
            String key = buildSegmentKey(str);
            synchronized (instance.entries) {
                for (Iterator iterator = instance.entries.entrySet().iterator();
                     iterator.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (((BlackWhiteNumber) entry.getValue()).isBlackNumberSegment()) {
                        if (DEBUG) {
                            Logger.info(
                                    "KeywordDataStore",
                                    new StringBuilder().append("entry key==")
                                            .append((String) entry.getKey())
                                            .append(" entry value is black ==")
                                            .append(((BlackWhiteNumber) entry.getValue()).isBlack())
                                            .append(" entry value is area ==")
                                            .append(((BlackWhiteNumber) entry.getValue()).isBlackArea())
                                            .append(" entry value is segment ==")
                                            .append(((BlackWhiteNumber) entry.getValue())
                                                    .isBlackNumberSegment()).toString());
                        }
                        String str2 = (String) entry.getKey();
                        if (key.startsWith(str2)) {
                            if (DEBUG) {
                                Logger.info("KeywordDataStore", new StringBuilder()
                                        .append("return ===")
                                        .append(((BlackWhiteNumber) entry.getValue())
                                                .isBlackForSms()).toString());
                            }
                            result = ((BlackWhiteNumber) entry.getValue()).isBlackForSms();
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * True only when the number has an entry that is not black; a number with no entry is neither
     * white here nor black in isBlackForCall2.
     */
    public static boolean isWhiteNumber(String str) {
        String key = buildNumberKey(str);
        synchronized (instance.entries) {
            boolean isWhite = false;
            if (instance.entries.containsKey(key)) {
                BlackWhiteNumber number = (BlackWhiteNumber) instance.entries.get(key);
                isWhite = !number.isBlack();
            }
            return isWhite;
        }
    }

    /**
     * The "PN" prefix keeps number keys apart from segment keys and area names in the shared map;
     * reload and every number lookup must build keys this same way to find each other.
     */
    private static String buildNumberKey(String str) {
        String suffix = PhoneNumbers.stripToLastDigits(str);
        StringBuilder builder = new StringBuilder();
        builder.append("PN");
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * The "PS" prefix marks segment keys, and the segment scans compare a number's key against
     * them as prefixes.
     */
    private static String buildSegmentKey(String str) {
        String suffix = AntiSpamFileUtils.transform(str, null);
        StringBuilder builder = new StringBuilder();
        builder.append("PS");
        builder.append(suffix);
        return builder.toString();
    }

}
