package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.daldato.optimizer.engine.antispam.PhoneCallStateReceiver;
import com.daldato.optimizer.engine.antispam.model.BlackWhiteNumber;
import com.daldato.optimizer.engine.antispam.utils.Report.ReportUpload;
import com.daldato.optimizer.processeshost.MainProcessService;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Calls as the engine sees them once started: the phone's call states come through the telephony
 * listener it registers, outgoing numbers through the NEW_OUTGOING_CALL broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallBlockingTest.EndCallRecorder.class)
public class CallBlockingTest {

    /**
     * The telecom service as on a phone that lets this app end calls: it counts the calls ended.
     */
    @Implements(TelecomManager.class)
    public static class EndCallRecorder extends ShadowTelecomManager {
        static int ended;

        @Implementation(minSdk = Build.VERSION_CODES.P)
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    private static final Uri PROVIDER = AntiSpamProvider.authorityUri;

    private Application app;
    private ShadowTelephonyManager phone;

    @Before
    public void startEngine() {
        for (Class<?> c : new Class<?>[] {AntiSpamCallManager.class, CallControl.class,
                AntiSpamSmsManagerImpl.class, AntiSpamDb.class, AntiSpamSettings.class,
                AntiSpamPrefs.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(BlackWhiteNumberStore.class, "listObserver", null);
        ReflectionHelpers.setStaticField(PhoneCallStateReceiver.class, "phoneNumber", "");
        EndCallRecorder.ended = 0;

        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SystemCallLogProvider.class, CallLog.AUTHORITY);
        phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        bindMainProcessService();
    }

    /**
     * The anti-spam service the engine asks about numbers, reached through the main-process
     * service bound the way MainProcessClient binds it.
     */
    private void bindMainProcessService() {
        AppContextHolder.init(app);
        ReflectionHelpers.setStaticField(MainProcessClient.class, "instance", null);
        ReflectionHelpers.setStaticField(AntiSpamManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AntispamServiceClient.class, "sInstance", null);
        Intent intent = new Intent("com.daldato.optimizer.action.MAIN_PROCESS_SERVICE")
                .setPackage(app.getPackageName());
        MainProcessService service = Robolectric.buildService(MainProcessService.class, intent)
                .create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MainProcessService.class), service.onBind(intent));
        MainProcessClient.getInstance(app).connect();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        EngineStarter.startEngine(app, true);
    }

    @Test
    public void blackListedCallIsHungUpLoggedAndRemovedFromCallLog() {
        ContentValues black = new ContentValues();
        black.put("word", "13800138000");
        black.put("date", System.currentTimeMillis());
        black.put("type", BlackWhiteNumber.TYPE_BLACK);
        black.put("style", BlackWhiteNumber.STYLE_NUMBER);
        app.getContentResolver().insert(Uri.withAppendedPath(PROVIDER, "blacklist"), black);
        start();

        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        assertEquals(1, EndCallRecorder.ended);
        assertEquals(1, count("spamcall", "13800138000"));
        assertEquals(1, AntiSpamPrefs.getInstance(app).getUnreadLogsCount());

        // The phone logs the ended call; the engine removes it a few seconds later.
        addSystemCallLog("13800138000", CallLog.Calls.MISSED_TYPE);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, countSystemCallLog("13800138000"));
    }

    @Test
    public void shortRingOfUnknownNumberIsLoggedAsRingOnce() {
        start();

        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13911112222");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);

        assertEquals(0, EndCallRecorder.ended);
        Cursor c = app.getContentResolver().query(Uri.withAppendedPath(PROVIDER, "spamcall"),
                new String[] {"type"}, "number = ?", new String[] {"13911112222"}, null);
        try {
            assertTrue("ring-once call not logged", c.moveToFirst());
            assertEquals(1, c.getInt(0));
        } finally {
            c.close();
        }
    }

    /**
     * What comes in while a report is being sent (a ring-once call, a number report) waits for
     * the next report: clearing the sent batch removes only what it held.
     */
    @Test
    public void ringOnceDuringAReportWaitsForTheNextOne() throws Exception {
        start();
        Config2.getInstance(app).setLoaded(true);
        // No network: a report task that starts here sends nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AntiSpamReporter.reporting = true;
        try {
            phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13911112222");
            phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
            JSONArray sent = AntiSpamReporter.collectReportJson(app);
            phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13933334444");
            phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
            AntiSpamReporter.reportUpload(app, new ReportUpload("13955556666", 5, "fraud", ReportUpload.ADD_REPORT));
            AntiSpamReporter.clearPendingReports(app);

            assertEquals("13911112222", sent.getJSONObject(0).getString("phone"));
            assertEquals(1, sent.getJSONObject(1).getInt("count"));
            JSONArray next = AntiSpamReporter.collectReportJson(app);
            assertEquals(3, next.length());
            assertEquals("13955556666", next.getJSONObject(0).getString("phone"));
            assertEquals("13933334444", next.getJSONObject(1).getString("phone"));
            assertEquals(1, next.getJSONObject(2).getInt("count"));
        } finally {
            AntiSpamReporter.reporting = false;
        }
    }

    @Test
    public void ringOnceAfterAnsweredHiddenNumberIsLogged() {
        start();

        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13922223333");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);

        assertTrue("ring-once call not logged", count("spamcall", "13922223333") > 0);
    }

    @Test
    public void strangerCallIsLoggedAfterHangUp() throws Exception {
        start();

        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13755556666");
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);

        assertEquals(1, awaitStrangerCall("13755556666"));
        assertEquals(0, count("spamcall", "13755556666"));
    }

    @Test
    public void outgoingNumberIsCapturedAndLoggedAtHangUp() throws Exception {
        start();

        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "02087654321"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("02087654321", PhoneCallStateReceiver.getPhoneNumber());

        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(2, awaitStrangerCall("02087654321"));
    }

    /**
     * @return the logged stranger call's type (1 incoming, 2 outgoing), once the lookup has run
     */
    private int awaitStrangerCall(String number) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            Cursor c = app.getContentResolver().query(Uri.withAppendedPath(PROVIDER, "strangercall"),
                    new String[] {"call_type"}, "number = ?", new String[] {number}, null);
            try {
                if (c.moveToFirst()) {
                    return c.getInt(0);
                }
            } finally {
                c.close();
            }
            assertTrue("stranger call not logged", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    private int count(String path, String number) {
        Cursor c = app.getContentResolver().query(Uri.withAppendedPath(PROVIDER, path), null,
                "number = ?", new String[] {number}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private void addSystemCallLog(String number, int type) {
        ContentValues v = new ContentValues();
        v.put("number", number);
        v.put("date", System.currentTimeMillis());
        v.put("duration", 0);
        v.put("type", type);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    private int countSystemCallLog(String number) {
        Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "number = ?",
                new String[] {number}, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
