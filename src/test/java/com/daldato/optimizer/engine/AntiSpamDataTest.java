package com.daldato.optimizer.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.daldato.optimizer.processeshost.MainProcessService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephony;

import ellanix.AchieveInfoManager;
import ellanix.AntiSpamDb;
import ellanix.AntiSpamProvider;
import ellanix.AntiSpamSmsTest;
import ellanix.AntiSpamRemoteManagerStub;
import ellanix.AntiSpamServiceImpl;
import ellanix.AntiSpamSmsManagerImpl;
import ellanix.AntispamServiceClient;
import ellanix.AppContextHolder;
import ellanix.DbConfigPrefs;
import ellanix.DbRegistrar;
import ellanix.IAntiSpamService;
import ellanix.MainProcessClient;
import ellanix.PhoneLabelDataUpdateManager;
import standin.AntiSpamServer;

/**
 * The anti-spam data and reports as a new user meets them, against the stand-in anti-spam server
 * (reached as the HTTP proxy): data updates find newer files, download, check and install them and
 * the service answers from them; a blocked message is reported and the achievements come back.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiSpamDataTest {

    private static final String AUTHORITY = "com.daldato.optimizer.channel.engine.antispam.provider";
    private static final String LABEL_UPDATE = "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PHONELABEL_UPDATE";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File served;
    private AntiSpamServer server;

    /** The phone's contacts: none. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(new String[]{"_id", "display_name", "number"});
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // Singletons outlive a test's Application: each test starts afresh.
        for (String singleton : new String[]{"DbUpdateManager.sInstance",
                "PhoneLabelDataUpdateManager.sInstance", "PhoneLocationDataUpdateManager.sInstance",
                "PublicPhoneNumberDataUpdateManager.sInstance", "AntiSpamKeywordsManager.instance",
                "AntiSpamNbcManager.instance", "AntiSpamProfilesManager.instance",
                "AntiSpamPhoneLabelCategoryUpdater.instance", "AntiSpamPrefs.instance",
                "AntiSpamSettings.instance", "AntiSpamDb.instance", "AntiSpamDatabase.instance",
                "TextFilterEngine.instance", "AntiSpamServiceImpl.sInstance",
                "NaiveBayesianSpamFilter.instance", "BayesianTextClassifier.instance",
                "AntiSpamManager.sInstance", "AntispamServiceClient.sInstance",
                "RemoteSpamChecker.instance", "AntiSpamManager2.instance", "MainProcessClient.instance",
                "PrimaryBinder.instance", "SettingsBinder.instance", "DataRefreshHelper.labels",
                "AchieveInfoManager.instance", "AchieveInfoManager.achieveInfo",
                "AntiSpamSmsManagerImpl.instance", "AntiSpamSmsManagerImpl.spamStore",
                "AntiSpamSmsManagerImpl.settingsStore", "BlackWhiteNumberStore.listObserver",
                "KeywordFilter.keywordsObserver", "AlarmEventManager.database", "Config2.instance",
                "AntiSpamReporter.pendingEvents"}) {
            String[] name = singleton.split("\\.");
            Field f = Class.forName("ellanix." + name[0]).getDeclaredField(name[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field reporting = Class.forName("ellanix.AntiSpamReporter").getDeclaredField("reporting");
        reporting.setAccessible(true);
        reporting.setBoolean(null, false);

        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        Robolectric.setupContentProvider(AntiSpamProvider.class, AUTHORITY);
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        DbRegistrar.registerDbs(app);

        served = tmp.newFolder("served");
        server = new AntiSpamServer(served);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
        ShadowTelephony.ShadowSms.reset();
    }

    /**
     * The label update's alarm goes off: the engine runs the label updater, which finds label data
     * version 5 on the server, downloads it (and no other data the server holds), checks its md5
     * and installs it; the service then answers the labels of the new data.
     */
    @Test
    public void labelAlarmFiresLabelUpdaterWhichInstallsNewerLabels() throws Exception {
        write("antispam_phonelabel.1.5",
                "{\"tag\":{\"1\":\"Harassment\",\"2\":\"Fraud\"},\"fromVersion\":\"0\",\"toVersion\":\"5\"}\n"
                        + "13912345678,1,57\t13712345678,2,3\n");
        write("antispam_keywords.1.201601010", "newer keyword model");
        // without the main-process service, as after a fresh install
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, MainProcessService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        IAntiSpamService service = AntiSpamRemoteManagerStub.asInterface(AntiSpamServiceImpl.getInstance(app));
        assertNull(service.getHintByNumber("13912345678"));

        PhoneLabelDataUpdateManager.getInstance(app).scheduleAlarm(3 * 3600 * 1000L);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        waitFor("alarm set", () -> labelAlarm(alarms) != null);
        ShadowAlarmManager.ScheduledAlarm alarm = labelAlarm(alarms);
        alarm.operation.send();
        // The services the app's start started come first; the alarm's start is the engine's last one.
        Intent fired = null;
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (EngineIntentService.class.getName().equals(started.getComponent() == null ? null
                    : started.getComponent().getClassName())) {
                fired = started;
            }
        }
        assertEquals(LABEL_UPDATE, fired.getAction());
        Robolectric.buildService(EngineIntentService.class, fired).create().get().onHandleIntent(fired);

        assertEquals(Arrays.asList("antispam_phonelabel.1.5"), server.getDownloads());
        assertEquals(5, DbConfigPrefs.getPrefInt(app, "antispam_phonelabel", 0));
        assertEquals("Harassment", service.getHintByNumber("+86 139 1234 5678"));
        assertEquals("Fraud", service.getHintByNumber("13712345678"));
        assertEquals(201503120, DbConfigPrefs.getPrefInt(app, "antispam_keywords", 201503120));
    }

    /**
     * At the engine start the data updates run: the location and public number data the server
     * holds are installed, and the app's service client answers a number's location, its area and
     * the name of a public number from them.
     */
    @Test
    public void engineStartInstallsDataTheServiceAnswersFrom() throws Exception {
        File location = new File(served, "antispam_phonelocation.1.201601010");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(location, null);
        db.execSQL("CREATE TABLE location (prefix TEXT PRIMARY KEY, province TEXT, city TEXT, operator TEXT)");
        db.execSQL("INSERT INTO location VALUES ('1380013', 'Guangdong', 'Shenzhen', 'China Mobile')");
        db.execSQL("INSERT INTO location VALUES ('010', 'Beijing', '', 'China Telecom')");
        db.close();
        write("classified_public_phone.1.201601010", "95555\tMerchants Bank\t120\n");
        bindMainProcessService();
        AntispamServiceClient client = AntispamServiceClient.getInstance(app);
        assertNull(client.convert("13800138000"));

        startEngine();

        assertTrue(server.getDownloads().containsAll(Arrays.asList(
                "antispam_phonelocation.1.201601010", "classified_public_phone.1.201601010")));
        assertEquals("Guangdong Shenzhen China Mobile", client.convert("+86 138 0013 8000"));
        assertEquals("Shenzhen", client.queryWithOptions("13800138000", false, false));
        assertEquals("Beijing China Telecom", client.convert("010-12345678"));
        assertEquals("Merchants Bank", client.revert("95555"));
        assertNull(client.revert("13800138000"));
        assertTrue(client.isAvailable());
    }

    /**
     * A fraud SMS from a stranger is blocked; its report reaches the server, the local queue is
     * cleared and the achievements the server sent are announced and kept.
     */
    @Test
    public void blockedSmsIsReportedAndAchievementsFollow() throws Exception {
        startSmsEngine();
        final List<Intent> achievements = new ArrayList<Intent>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                achievements.add(intent);
            }
        }, new IntentFilter("com.daldato.optimizer.engine.action.ANTISPAM_ACHIEVE_REFRESH"));

        receive("13612345678", "恭喜您中奖了，请汇款到指定账户");

        waitFor("report received", () -> server.getReports().size() == 1);
        waitFor("queue cleared", () -> AntiSpamDb.getInstance(app).queryMessages().isEmpty()
                && !achievements.isEmpty());
        JSONObject content = new JSONObject(server.getReports().get(0)).getJSONObject("content");
        assertTrue(content.getString("msg").length() > 0);
        assertFalse(server.getReports().get(0).contains("13612345678"));
        assertTrue(achievements.get(0).getBooleanExtra("extra.antispam.isupgrade", false));
        assertEquals(1, AchieveInfoManager.getInstance(app).getAchieveInfo().reportSmsCount);
    }

    /**
     * On Wi-Fi the server is asked first. A spam text it holds nothing on is left to the app's
     * classifier, which blocks it (tag 52) and reports it; a plain text is delivered; the reported
     * text, sent again by another stranger, is blocked on the server's verdict (tag 60).
     */
    @Test
    public void onWifiTheServerJudgesWhatWasReportedAndTheClassifierTheRest() throws Exception {
        startSmsEngine();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String spam = "恭喜您中奖了，免费代开发票";

        receive("13612345678", spam);
        assertEquals(52, AntiSpamSmsTest.storedTag(app, "13612345678"));
        waitFor("report received", () -> server.getReports().size() == 1);
        receive("13712345678", "明天开会议，记得回家吃晚饭");
        assertEquals(-1, AntiSpamSmsTest.storedTag(app, "13712345678"));
        receive("13812345678", spam);
        assertEquals(60, AntiSpamSmsTest.storedTag(app, "13812345678"));
        assertEquals(3, server.getScans().size());
    }

    // === helpers ===

    /** The main-process service bound, the engine started and the SMS engine on, as the app runs. */
    private void startSmsEngine() {
        bindMainProcessService();
        startEngine();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        AntiSpamSmsManagerImpl.getInstance(app).start();
    }

    /** Runs the engine start and the work it queues, as the engine's service does. */
    private void startEngine() {
        Intent start = new Intent(app, EngineIntentService.class);
        start.setAction("com.daldato.optimizer.engine.action.APP_START");
        Bundle params = new Bundle();
        params.putBoolean("sdk_lc", false);
        start.putExtra("params", params);
        EngineIntentService engine = Robolectric.buildService(EngineIntentService.class, start).create().get();
        engine.onHandleIntent(start);
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent() != null
                    && EngineIntentService.class.getName().equals(next.getComponent().getClassName())) {
                engine.onHandleIntent(next);
            }
        }
    }

    /** The main-process service, bound the way MainProcessClient binds it. */
    private void bindMainProcessService() {
        Intent intent = new Intent("com.daldato.optimizer.action.MAIN_PROCESS_SERVICE")
                .setPackage(app.getPackageName());
        MainProcessService service = Robolectric.buildService(MainProcessService.class, intent)
                .create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MainProcessService.class), service.onBind(intent));
        MainProcessClient.getInstance(app).connect();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void write(String name, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(served, name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    /** The label update's alarm (the app's start may set others). */
    private static ShadowAlarmManager.ScheduledAlarm labelAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (LABEL_UPDATE.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Sends SMS_RECEIVED with the message's PDU, as the system does. */
    private void receive(String from, String text) {
        shadowOf(app).grantPermissions("android.permission.BROADCAST_SMS");
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{AntiSpamSmsTest.pdu(from, text)});
        sms.putExtra("format", "3gpp");
        app.sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
