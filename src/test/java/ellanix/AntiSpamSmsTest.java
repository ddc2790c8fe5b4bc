package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.daldato.optimizer.engine.antispam.model.SmsInMessage;
import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

/**
 * The SMS engine as a new user meets it: the app is the default SMS app, the engine is started,
 * and real SMS broadcasts, inbox rows and intercept requests reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiSpamSmsTest {

    private static final String AUTHORITY = "com.daldato.optimizer.channel.engine.antispam.provider";
    private static final String BLACK = "13912345678";
    private static final String CONTACT = "13512345678";

    private Application app;
    private final List<SpamSmsInfo> intercepted = new ArrayList<SpamSmsInfo>();

    /** The phone's contacts: one contact, found by its number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "number"});
            if (CONTACT.equals(uri.getLastPathSegment())) {
                c.addRow(new Object[]{1, "Mum", CONTACT});
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The system SMS store (content://sms): inbox rows, told to observers like the real one. */
    public static class SystemSms extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date LONG,"
                    + " read INTEGER, type INTEGER, service_center TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("sms", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri row = ContentUris.withAppendedId(uri, db.insert("sms", null, values));
            getContext().getContentResolver().notifyChange(uri, null);
            return row;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int n = db.delete("sms", "_id = ?", new String[]{uri.getLastPathSegment()});
            getContext().getContentResolver().notifyChange(uri, null);
            return n;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void startEngine() throws Exception {
        // Singletons outlive a test's Application: each test starts the engine afresh.
        clear(AntiSpamSmsManagerImpl.class, "instance", "spamStore", "settingsStore");
        clear(AntiSpamSettings.class, "instance");
        clear(AntiSpamPrefs.class, "instance");
        clear(AntiSpamDb.class, "instance");
        clear(AntiSpamDatabase.class, "instance");
        clear(BlackWhiteNumberStore.class, "listObserver");
        clear(KeywordFilter.class, "keywordsObserver");
        clear(NaiveBayesianSpamFilter.class, "instance");
        clear(BayesianTextClassifier.class, "instance");
        clear(AntiSpamManager.class, "sInstance");
        clear(AntispamServiceClient.class, "sInstance");
        clear(RemoteSpamChecker.class, "instance");
        clear(AntiSpamManager2.class, "instance");
        clear(MainProcessClient.class, "instance");
        app = RuntimeEnvironment.getApplication();
        // No main-process service: the engine's remote verdicts fall back to their defaults.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app,
                "com.daldato.optimizer.processeshost.MainProcessService"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        Robolectric.setupContentProvider(AntiSpamProvider.class, AUTHORITY);
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());

        blackList(BLACK);
        AntiSpamSmsManagerImpl.getInstance(app).start();
        AntiSpamSmsManagerImpl.getInstance(app).setSpamSmsListener(intercepted::add);
    }

    @After
    public void reset() {
        ShadowTelephony.ShadowSms.reset();
    }

    /**
     * SMS_RECEIVED from a black-listed number, from a stranger with stranger blocking on and with a
     * user keyword is aborted and stored with tag 55, 57 or 58; a contact's message passes.
     */
    @Test
    public void receivedSpamIsAbortedAndStoredWithItsTag() throws Exception {
        assertTrue(receive(BLACK, "see you at 8"));
        assertEquals(55, storedTag(app, BLACK));
        assertEquals(55, intercepted.get(0).reason);

        // a keyword the user adds later applies at once
        ContentValues keyword = new ContentValues();
        keyword.put("keywords", "发票");
        keyword.put("date", System.currentTimeMillis());
        app.getContentResolver().insert(Uri.parse("content://" + AUTHORITY + "/keywords"), keyword);
        assertTrue(receive("13712345678", "本店代开发票"));
        assertEquals(58, storedTag(app, "13712345678"));

        app.getSharedPreferences("antispam_settings", 0).edit().putBoolean("pref_stranger_block", true).commit();
        assertTrue(receive("13612345678", "hello"));
        assertEquals(57, storedTag(app, "13612345678"));

        assertFalse(receive(CONTACT, "晚上回家吃饭"));
        assertEquals(-1, storedTag(app, CONTACT));
        assertEquals(3, AntiSpamPrefs.getInstance(app).getSmsUnreadLogsCount());
    }

    /** An intercept request comes back with its verdict in the result extras. */
    @Test
    public void interceptRequestComesBackWithItsResult() {
        assertTrue(requestIntercept(BLACK, "see you at 8"));
        assertEquals(55, storedTag(app, BLACK));
        assertFalse(requestIntercept(CONTACT, "晚上回家吃饭"));
        assertEquals(-1, storedTag(app, CONTACT));
    }

    /** Spam that reached the system inbox is deleted there and stored as intercepted. */
    @Test
    public void inboxSpamIsMovedOut() throws Exception {
        Robolectric.setupContentProvider(SystemSms.class, "sms");
        ContentValues row = new ContentValues();
        row.put("address", BLACK);
        row.put("body", "see you at 8");
        row.put("date", System.currentTimeMillis());
        row.put("read", 0);
        row.put("type", 1);
        app.getContentResolver().insert(Uri.parse("content://sms"), row);

        for (int i = 0; i < 200 && storedTag(app, BLACK) == -1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(55, storedTag(app, BLACK));
        Cursor inbox = app.getContentResolver().query(Uri.parse("content://sms"), null, null, null, null);
        assertEquals(0, inbox.getCount());
        inbox.close();
    }

    /**
     * The naive Bayes filter gives its verdict (1 spam, 3 not spam), which survives the parcel,
     * and the categorizer gives a message's category.
     */
    @Test
    public void classifiersGiveVerdictAndCategory() {
        SpamSmsInfo spam = NaiveBayesianSpamFilter.getInstance(app).classify("10690000", "恭喜您中奖了，免费代开发票");
        SpamSmsInfo ham = NaiveBayesianSpamFilter.getInstance(app).classify(CONTACT, "明天开会议，记得回家吃晚饭");
        assertEquals(1, spam.isSpam);
        assertEquals(3, ham.isSpam);
        Parcel p = Parcel.obtain();
        spam.writeToParcel(p, 0);
        p.setDataPosition(0);
        assertEquals(1, SpamSmsInfo.CREATOR.createFromParcel(p).isSpam);
        p.recycle();

        assertEquals("cheat", BayesianTextClassifier.getInstance(app).classifyText("10690000", "恭喜您中奖了，请汇款到指定账户").getId());
        assertEquals("normal", BayesianTextClassifier.getInstance(app).classifyText(CONTACT, "今天开会议，晚饭后回家").getId());
    }

    /** A downloaded model cut short gives way to the bundled one; a text model loads. */
    @Test
    public void downloadedModelsLoadOrGiveWayToBundledOnes() throws Exception {
        File dir = new File(app.getFilesDir(), "ye_antispam");
        dir.mkdirs();
        try (InputStream in = app.getAssets().open("model.db")) {
            Files.write(new File(dir, "ye_model.db").toPath(), Arrays.copyOf(in.readAllBytes(), 100));
        }
        clear(NaiveBayesianSpamFilter.class, "instance");
        assertEquals(1, NaiveBayesianSpamFilter.getInstance(app).classify("10690000", "恭喜您中奖了，免费代开发票").isSpam);

        Files.write(new File(dir, "ye_nbc.db").toPath(),
                "[{\"id\": \"normal\", \"prob\": 0.5}]\n中奖\t0.5\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(new BayesianTextClassifier(app).loadModel());
        try (InputStream in = app.getAssets().open("nbc.db")) {
            Files.write(new File(dir, "ye_nbc.db").toPath(), Arrays.copyOf(in.readAllBytes(), 100));
        }
        assertEquals("cheat", new BayesianTextClassifier(app).classifyText("10690000", "恭喜您中奖了，请汇款到指定账户").getId());
    }

    /** An unknown path gives no cursor and no row, and its delete and update fail. */
    @Test
    public void unknownProviderUriKeepsItsErrors() {
        Uri unknown = Uri.parse("content://" + AUTHORITY + "/nothing");
        assertNull(app.getContentResolver().query(unknown, null, null, null, null));
        assertNull(app.getContentResolver().insert(unknown, new ContentValues()));
        try {
            app.getContentResolver().delete(unknown, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            app.getContentResolver().update(unknown, new ContentValues(), null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    // === helpers ===

    private void blackList(String number) {
        ContentValues v = new ContentValues();
        v.put("word", number);
        v.put("date", System.currentTimeMillis());
        v.put("type", 1);
        v.put("style", 0);
        app.getContentResolver().insert(Uri.parse("content://" + AUTHORITY + "/blacklist"), v);
    }

    /** Sends SMS_RECEIVED with the message's PDU; true when no later receiver got it. */
    private boolean receive(String from, String text) {
        final boolean[] delivered = {false};
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(0);
        BroadcastReceiver inbox = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                delivered[0] = true;
            }
        };
        app.registerReceiver(inbox, filter);
        // the sender is the system, which holds the permission the engine asks of it
        shadowOf(app).grantPermissions("android.permission.BROADCAST_SMS");
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu(from, text)});
        sms.putExtra("format", "3gpp");
        app.sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();
        app.unregisterReceiver(inbox);
        return !delivered[0];
    }

    /** Asks InterceptSmsReceiver about a message; its answer from the result extras. */
    private boolean requestIntercept(String from, String text) {
        final Bundle[] result = {null};
        Intent request = new Intent("com.daldato.optimizer.engine.action.ANTISPAM_PROCESS_SMS");
        request.putExtra("extra_interceptsms_spamsmsinfo", new SpamSmsInfo(2, 52, new SmsInMessage(from, text)));
        app.sendOrderedBroadcast(request, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultExtras(false);
            }
        }, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        return result[0].getBoolean("extra_interceptsms_result");
    }

    /** The tag of the intercepted SMS stored for a number, -1 when none is. */
    public static int storedTag(Context app, String address) {
        Cursor c = app.getContentResolver().query(SmsUris.spamSmsUri, new String[]{"tag"},
                "address = ?", new String[]{address}, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /** A 3GPP SMS-DELIVER PDU from a national number, the text in UCS-2. */
    public static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] center = bcd("8613800100500");
        out.write(center.length + 1);
        out.write(0x91);
        out.write(center, 0, center.length);
        out.write(0x04);
        out.write(from.length());
        out.write(0x81);
        byte[] address = bcd(from);
        out.write(address, 0, address.length);
        out.write(0x00);
        out.write(0x08);
        byte[] time = bcd("24061512300000");
        out.write(time, 0, time.length);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /** Digits as swapped semi-octets, padded with F. */
    private static byte[] bcd(String digits) {
        byte[] b = new byte[(digits.length() + 1) / 2];
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            b[i / 2] |= (byte) (i % 2 == 0 ? d : d << 4);
        }
        if (digits.length() % 2 == 1) {
            b[b.length - 1] |= (byte) 0xF0;
        }
        return b;
    }

    private static void clear(Class<?> c, String... fields) throws Exception {
        for (String name : fields) {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
