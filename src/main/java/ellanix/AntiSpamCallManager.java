/*
 * Decides for each incoming number whether a call is blocked, hangs blocked calls up, records
 * them, and starts one call-state listener per SIM slot. A single shared instance is built from
 * the application context. getCallInfo picks one of two rule sets by whether the current time
 * falls in the scheduled period; each set checks whitelist, contact, stranger and blacklist rules
 * in that order. processCall and recordIncomingCall store a blocked-call row with a looked-up
 * location, bump counters, report, and queue removal of matching log rows three seconds later
 * through DeleteCallLogHandler. getListener returns null until start has run.
 */
package ellanix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.daldato.optimizer.engine.antispam.impl.PhoneCallStateListener;
import com.daldato.optimizer.engine.impl.LibModuleConfigs;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class AntiSpamCallManager {
    /**
     * Copied from Config2.debugMode when the class loads, and gates all logging here.
     */
    public static boolean             debug         = Config2.debugMode;
    private static String             tag           = "AntiSpamCallManager";
    /**
     * Created lazily inside the class-locked getInstance, then returned to every caller.
     */
    private static AntiSpamCallManager instance;
    /**
     * Static and filled lazily by whichever lookup runs first, then reused for both revert and
     * convert lookups.
     */
    private static AntispamServiceClient locationProvider;
    private Context                   appContext;
    private CallStateListener         primaryListener;
    private CallStateListener         secondaryListener;
    private int                       callCounter   = 0;

    private AntiSpamCallManager(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Synchronized so two first callers cannot build two managers; the application context is kept
     * so the long-lived instance does not hold on to a shorter-lived context passed in.
     */
    public static synchronized AntiSpamCallManager getInstance(Context context) {
        if (instance == null) {
            instance = new AntiSpamCallManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Starts following calls: a listener for the first SIM slot, and one for the second on a
     * dual-SIM phone. Only the first call registers them. Call on a thread with a Looper (the
     * engine start runs on the main thread): the call states are delivered on it.
     */
    public synchronized void start() {
        // A non-null primary listener marks that start already ran, so repeated calls never
        // register listeners twice.
        if (primaryListener != null) {
            return;
        }
        CallControl callControl = CallControl.getInstance(appContext);
        // Told when a stranger call has been logged; the engine has nothing more to do then.
        Handler handler = new Handler(Looper.getMainLooper());
        // Both listeners share this one main-looper handler, so their completion messages arrive
        // on the main thread.
        primaryListener = new PhoneCallStateListener(appContext, this, handler, null);
        callControl.listen(primaryListener, 0);
        // On a single-SIM phone secondaryListener stays null, and getListener(1) then returns
        // null.
        if (callControl.isDualSim()) {
            secondaryListener = new PhoneCallStateListener(appContext, this, handler, null);
            callControl.listen(secondaryListener, 1);
        }
    }

    /**
     * Slot -1 (no particular slot) and slot 0 both map to the primary listener and slot 1 to the
     * secondary; any other slot, or a call before start, returns null.
     */
    public PhoneCallStateListener getListener(int simSlot) {
        CallStateListener callStateListener = null;
        switch (simSlot) {
            case 0:
            case -1:
                callStateListener = primaryListener;
                break;
            case 1:
                callStateListener = secondaryListener;
                break;
        }
        return callStateListener != null ? (PhoneCallStateListener) callStateListener : null;
    }

    public PhoneLabelInfo getCallInfo(String number) {
        // A null or empty number, or anti-spam switched off at either level, gives a not-blocked
        // info without consulting any rule.
        if (!TextUtils.isEmpty(number) && isAntiSpamEnabled()) {
            return buildCallInfo(number);
        } else {
            return new PhoneLabelInfo(number, false);
        }
    }

    /**
     * Only a number that has no contact name and is not whitelisted, with anti-spam on, is stored
     * and reported; the returned info carries the contact name, which is null for strangers.
     */
    public PhoneLabelInfo recordIncomingCall(String number) {
        String label = AntiSpamFileUtils.getContactName(appContext, number);
        if (isAntiSpamEnabled() && !isWhitelisted(number) && label == null) {
            scheduleDeleteCallLog(appContext, number);
            saveCallLog(number, System.currentTimeMillis());
            AntiSpamReporter.reportBlockCount(appContext);
            AntiSpamReporter.reportRingonce(appContext, number);
        }
        return new PhoneLabelInfo(number, label);
    }

    public void processCall(String number, int slotId, int callType) {
        // The call is hung up before the slower location lookup and database writes. When
        // ring-once blocking is on, the row is stored with type 1 whatever callType is; otherwise
        // callType is stored.
        hangUpSlot(slotId);
        if (isRecordingEnabled()) {
            saveCallLog(number, System.currentTimeMillis());
        } else {
            saveCallLogWithType(number, System.currentTimeMillis(), callType);
        }
        // The unread counter is bumped only after the row has been inserted.
        incrementCallCount();
        scheduleDeleteCallLog(appContext, number);
        AntiSpamReporter.reportBlockCount(appContext);
    }

    private void incrementCallCount() {
        // Read, add one, write back to AntiSpamPrefs: a stored 3 becomes 4.
        int count = AntiSpamPrefs.getInstance(appContext).getUnreadLogsCount();
        count++;
        AntiSpamPrefs.getInstance(appContext).setUnreadLogsCount(count);
    }

    // Removes the blocked call from the call log after a short delay
    private static void scheduleDeleteCallLog(Context context, String number) {
        // Each call gets its own handler on the main looper holding the number;
        // DeleteCallLogHandler acts only on message code 10001, which it receives 3000 ms later.
        Handler handler = new DeleteCallLogHandler(context.getMainLooper(), context, number);
        Message msg = handler.obtainMessage(10001, number);
        long delay = 3000L;
        handler.sendMessageDelayed(msg, delay);
    }

    private boolean isRecordingEnabled() {
        return AntiSpamPrefs.getInstance(appContext).isBlockRingonceNumber();
    }

    static void deleteBlockedCallFromLog(Context context, String number) {
        // A null number is only logged in debug mode and otherwise ignored; for any other number,
        // every row the AntiSpamDb query finds for it is deleted in one call.
        if (number == null) {
            if (debug) {
                Logger.warn(tag, "DeleteBlockedCallFromCallLog Number is null");
            }
            return;
        }
        ArrayList callLogs = AntiSpamDb.getInstance(context).queryCallLogs(0, -1, 2, number, 1, true);
        AntiSpamDb.getInstance(context).deleteCallLogs(callLogs);
    }

    private void saveCallLog(String number, long date) {
        String location = this.lookupLocation(number);
        // Always stores type 1, unlike saveCallLogWithType, which stores the type it is given.
        AntiSpamDb.getInstance(this.appContext).insertBlockedCall(number, location, 1);
    }

    private void saveCallLogWithType(String number, long date, int type) {
        String location = this.lookupLocation(number);
        AntiSpamDb.getInstance(this.appContext).insertBlockedCall(number, location, type);
    }

    private String lookupLocation(String number) {
        // The revert result is tried first, and convert is asked only when that is null or empty;
        // the result can still be null or empty if both find nothing.
        String location = this.lookupLocalLocation(number);
        if (TextUtils.isEmpty(location)) {
            location = this.lookupRemoteLocation(number);
        }

        return location;
    }

    private String lookupLocalLocation(String number) {
        if (locationProvider == null) {
            locationProvider = AntispamServiceClient.getInstance(appContext);
        }

        return locationProvider.revert(number);
    }

    private String lookupRemoteLocation(String number) {
        if (locationProvider == null) {
            locationProvider = AntispamServiceClient.getInstance(appContext);
        }

        return locationProvider.convert(number);
    }

    private PhoneLabelInfo buildCallInfo(String number) {
        PhoneLabelInfo info;
        // The strict rule set applies inside the scheduled period for the current time, and the
        // basic set applies at all other times.
        if (AntiSpamFileUtils.isInScheduledPeriod(this.appContext, new GregorianCalendar())) {
            info = this.buildCallInfoStrict(number);
        } else {
            info = this.buildCallInfoBasic(number);
        }

        return info;
    }

    private void hangUpSlot(int slotId) {
        // If hanging up the given slot fails, one retry is made with slot -1; there is no retry
        // when the slot already was -1, since that would repeat the same call.
        boolean result = CallControl.getInstance(this.appContext).hangUp(slotId);
        if (debug) {
            Logger.info(tag, "hangup  result :" + result + ",slotId = " + slotId);
        }
        if (!result && slotId != -1) {
            CallControl.getInstance(this.appContext).hangUp(-1);
        }
    }

    private boolean isAntiSpamEnabled() {
        boolean libEnable = LibModuleConfigs.isModuleEnabled(LibModuleConfigs.ModuleId.MODULE_ID_ANTI_SPAM);
        boolean appEnable = AntiSpamSettings.getInstance(this.appContext).isAntiSpamEnabled();
        // Blocking needs both the library module switch and the app setting on.
        return libEnable && appEnable;
    }

    private boolean isSpamNumber(String number, String label) {
        // Either exact-number blacklist check is enough; the number-segment check applies only to
        // numbers with no contact name.
        boolean result = BlackWhiteNumberStore.isBlackForCall2(number)
                || BlackWhiteNumberStore.isBlackForCallInContext(this.appContext, number)
                || label == null && BlackWhiteNumberStore.isBlackSegmentForCall(number);
        return result;
    }

    private boolean isWhitelisted(String number) {
        return BlackWhiteNumberStore.isWhiteNumber(number);
    }

    /**
     * The first matching rule wins: whitelist release (count -1, not blocked), contact block (4),
     * stranger block (5), blacklist (2), otherwise not blocked. When contact and stranger blocking
     * are both on, every non-whitelisted number matches one of them, so the blacklist is never
     * consulted; with only stranger blocking on, a contact number falls through to the blacklist
     * check.
     */
    private PhoneLabelInfo buildCallInfoBasic(String number) {
        String label = AntiSpamFileUtils.getContactName(appContext, number);
        PhoneLabelInfo info;
        if (AntiSpamSettings.getInstance(appContext).isWhitelistDischargeEnabled() && isWhitelisted(number)) {
            info = new PhoneLabelInfo(number, false);
            info.setCount(-1);
            info.setLabel(label);
        } else if (AntiSpamSettings.getInstance(appContext).isContactBlockEnabled() && label != null) {
            info = new PhoneLabelInfo(number, true);
            info.setCount(4);
            info.setLabel(label);
        } else if (AntiSpamSettings.getInstance(appContext).isStrangerBlockEnabled() && label == null) {
            info = new PhoneLabelInfo(number, true);
            info.setCount(5);
            info.setLabel(label);
        } else if (AntiSpamSettings.getInstance(appContext).isBlacklistBlockEnabled() && isSpamNumber(number, label)) {
            info = new PhoneLabelInfo(number, true);
            info.setCount(2);
            info.setLabel(label);
        } else {
            info = new PhoneLabelInfo(number, false);
        }
        return info;
    }

    /**
     * Same rule order and count codes as buildCallInfoBasic, but it reads the second group of
     * settings used during the scheduled period.
     */
    private PhoneLabelInfo buildCallInfoStrict(String number) {
        String label = AntiSpamFileUtils.getContactName(appContext, number);
        PhoneLabelInfo info;
        if (AntiSpamSettings.getInstance(appContext).isWhitelistDischarge2Enabled() && isWhitelisted(number)) {
            info = new PhoneLabelInfo(number, false);
            info.setCount(-1);
            info.setLabel(label);
        } else if (AntiSpamSettings.getInstance(appContext).isContactBlock2Enabled() && label != null) {
            info = new PhoneLabelInfo(number, true);
            info.setCount(4);
            info.setLabel(label);
        } else if (AntiSpamSettings.getInstance(appContext).isStrangerBlock2Enabled() && label == null) {
            info = new PhoneLabelInfo(number, true);
            info.setCount(5);
        } else if (AntiSpamSettings.getInstance(appContext).isBlacklistBlock2Enabled() && isSpamNumber(number, label)) {
            info = new PhoneLabelInfo(number, true);
            info.setCount(2);
            info.setLabel(label);
        } else {
            info = new PhoneLabelInfo(number, false);
        }

        return info;
    }
}
