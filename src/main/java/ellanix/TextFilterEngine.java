package ellanix;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.daldato.optimizer.engine.antispam.model.AchieveInfo;
import com.daldato.optimizer.engine.impl.LibModuleConfigs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The number engine behind the anti-spam service (AntiSpamServiceImpl): where a number is from,
 * read from the installed location data (files/ye_antispam/phone_location.db), the name of a
 * public number (the public number data) and the label users gave a number (the phone label
 * data).
 * <p>
 * The location data is an SQLite file with one table, location (prefix, province, city,
 * operator): a prefix is the first seven digits of a mobile number or the area code of a
 * landline with its leading 0, such as "1380013" or "0755". It is opened on first use and kept
 * open until clearData, which the location update calls once it has copied a new file.
 */
public class TextFilterEngine {

    private static final boolean DEBUG = Config2.debugMode;

    private static TextFilterEngine instance;

    private final Context context;

    /**
     * The open location data; null until a lookup or reload opens it.
     */
    private SQLiteDatabase locationDb;

    private TextFilterEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TextFilterEngine getInstance(Context context) {
        if (instance == null) {
            instance = new TextFilterEngine(context);
        }
        return instance;
    }

    /**
     * The whole location of a number: province, city and operator, such as "Guangdong Shenzhen
     * Mobile"; null when the location data does not know the number.
     */
    public String getTagByNumber(String number) {
        return getFilteredText(number, true, true);
    }

    /**
     * The name of a public number (a bank, a carrier's service line) from the public number data,
     * or null for any other number.
     */
    public String getTagByKeyword(String number) {
        String stripped = AntiSpamFileUtils.stripPhoneNumber(number);
        if (TextUtils.isEmpty(stripped)) {
            return null;
        }
        AchieveInfo.PhoneLabelPublicModel publicNumber = AntiSpamDb.getInstance(context)
                .queryPublicNumber(stripped);
        return publicNumber != null ? publicNumber.getName() : null;
    }

    /**
     * The area of a number: its city (the province when the data names no city), after its
     * province when withProvince is set and followed by its operator when withOperator is set.
     * The city alone is the name a black-list area rule is stored under. Null when the location
     * data does not know the number.
     */
    public synchronized String getFilteredText(String number, boolean withProvince,
            boolean withOperator) {
        String[] location = queryLocation(number);
        if (location == null) {
            return null;
        }
        String province = location[0];
        String city = TextUtils.isEmpty(location[1]) ? province : location[1];
        List<String> parts = new ArrayList<String>();
        if (withProvince) {
            addPart(parts, province);
        }
        addPart(parts, city);
        if (withOperator) {
            addPart(parts, location[2]);
        }
        return parts.isEmpty() ? null : TextUtils.join(" ", parts);
    }

    /**
     * Like getFilteredText; with preferPublicName the name of a public number is answered in place
     * of its area.
     */
    public String getFilteredTextWithOptions(String number, boolean withProvince,
            boolean withOperator, boolean preferPublicName) {
        if (preferPublicName) {
            String name = getTagByKeyword(number);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return getFilteredText(number, withProvince, withOperator);
    }

    /**
     * The label users gave a number, such as "Harassment", from the label data; null when the
     * number has none.
     */
    public String getHintByNumber(String number) {
        String stripped = AntiSpamFileUtils.stripPhoneNumber(number);
        if (TextUtils.isEmpty(stripped)) {
            return null;
        }
        AchieveInfo.PhoneLabel label = LabelUtils.getPhoneLabel(context, stripped);
        return label != null ? label.getLabel() : null;
    }

    /**
     * How much data the engine answers from: "location" (prefixes of the location data),
     * "label" (labelled numbers) and "public" (public numbers).
     */
    public synchronized Map getStatistics() {
        Map<String, Integer> statistics = new HashMap<String, Integer>();
        int locations = 0;
        SQLiteDatabase db = openLocationDb();
        if (db != null) {
            try {
                locations = (int) DatabaseUtils.queryNumEntries(db, "location");
            } catch (SQLiteException e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        statistics.put("location", locations);
        statistics.put("label", countRows(PhoneLabelTable.labelDataUri));
        statistics.put("public", countRows(PublicNumberTable.poiDataUri));
        return statistics;
    }

    /**
     * Opens the installed location data again.
     *
     * @throws IOException when no location data is installed or it cannot be read
     */
    public synchronized void reload() throws IOException {
        clearData();
        File file = getLocationFile();
        if (!file.exists()) {
            throw new IOException("no location data: " + file);
        }
        try {
            locationDb = SQLiteDatabase.openDatabase(file.getPath(), null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            DatabaseUtils.queryNumEntries(locationDb, "location");
        } catch (SQLiteException e) {
            clearData();
            throw new IOException("bad location data: " + file, e);
        }
    }

    /**
     * Closes the location data; the next lookup opens the file installed by then.
     */
    public synchronized void clearData() {
        if (locationDb != null) {
            locationDb.close();
            locationDb = null;
        }
    }

    /**
     * The engine's switch: on while the licence keeps the anti-spam module enabled.
     */
    public boolean isSmsFilterEnabled() {
        return LibModuleConfigs.isModuleEnabled(LibModuleConfigs.ModuleId.MODULE_ID_ANTI_SPAM);
    }

    /**
     * The province, city and operator of a number's prefix, or null.
     */
    private String[] queryLocation(String number) {
        String stripped = AntiSpamFileUtils.stripPhoneNumber(number);
        if (TextUtils.isEmpty(stripped)) {
            return null;
        }
        List<String> prefixes = new ArrayList<String>();
        if (stripped.length() == 11 && stripped.charAt(0) == '1') {
            prefixes.add(stripped.substring(0, 7));
        } else if (stripped.charAt(0) == '0' && stripped.length() >= 4) {
            prefixes.add(stripped.substring(0, 4));
            prefixes.add(stripped.substring(0, 3));
        }
        SQLiteDatabase db = prefixes.isEmpty() ? null : openLocationDb();
        if (db == null) {
            return null;
        }
        for (String prefix : prefixes) {
            Cursor cursor = null;
            try {
                cursor = db.query("location", new String[]{"province", "city", "operator"},
                        "prefix = ?", new String[]{prefix}, null, null, null);
                if (cursor.moveToFirst()) {
                    return new String[]{cursor.getString(0), cursor.getString(1),
                            cursor.getString(2)};
                }
            } catch (SQLiteException e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
                return null;
            } finally {
                IoUtils.close(cursor);
            }
        }
        return null;
    }

    /**
     * The location data, opened when needed; null when none is installed or it cannot be read.
     */
    private SQLiteDatabase openLocationDb() {
        if (locationDb == null && getLocationFile().exists()) {
            try {
                reload();
            } catch (IOException e) {
                if (DEBUG) {
                    Logger.warnWithException("TextFilterEngine", "cannot open location data", e);
                }
            }
        }
        return locationDb;
    }

    private File getLocationFile() {
        return new File(context.getFilesDir() + "/ye_antispam", "phone_location.db");
    }

    private int countRows(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_id"}, null, null,
                    null);
            return cursor != null ? cursor.getCount() : 0;
        } finally {
            IoUtils.close(cursor);
        }
    }

    private static void addPart(List<String> parts, String part) {
        if (!TextUtils.isEmpty(part) && !parts.contains(part)) {
            parts.add(part);
        }
    }
}
