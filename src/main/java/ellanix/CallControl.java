package ellanix;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.daldato.optimizer.engine.dualsim.compat.BrandHTCTelephonyManager;
import com.daldato.optimizer.engine.dualsim.compat.BrandMotoXT800TelephonyManager;

/**
 * Process-wide access to the phone's calls: follows the call states of each SIM slot and ends
 * calls. A phone whose vendor has a dual-SIM telephony the app knows goes through that vendor's
 * manager; any other phone has one slot, served by the platform.
 */
public class CallControl implements DualSimObserver {

    private static final boolean DEBUG = Config2.debugMode;

    private static CallControl instance;

    private final Context context;

    private final TelephonyManager telephonyManager;

    /**
     * The vendor's dual-SIM telephony, null on a single-SIM phone.
     */
    private final BaseDualSimTelephonyManager dualSimManager;

    private CallControl(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.dualSimManager = createDualSimManager(context, this, telephonyManager);
    }

    /**
     * The application context is kept; later arguments are ignored.
     */
    public static synchronized CallControl getInstance(Context context) {
        if (instance == null) {
            instance = new CallControl(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Picks the vendor manager by the phone's make: the Motorola XT800 (a CDMA and a GSM phone),
     * and HTC phones whose telephony has a sub phone. Null for any other phone.
     */
    private static BaseDualSimTelephonyManager createDualSimManager(Context context,
            DualSimObserver observer, TelephonyManager tm) {
        if (tm == null) {
            return null;
        }
        if (Build.MODEL != null && Build.MODEL.toUpperCase().contains("XT800")) {
            return new BrandMotoXT800TelephonyManager(context, observer, tm, null);
        }
        if ("htc".equalsIgnoreCase(Build.MANUFACTURER)
                && !(DualSimHelper.invokeMethod(tm, "getSubPhoneType", null, null) instanceof Exception)) {
            return new BrandHTCTelephonyManager(context, observer, tm, null);
        }
        return null;
    }

    public boolean isDualSim() {
        return dualSimManager != null;
    }

    /**
     * Has the listener told the call states of the slot (0 first SIM, 1 second). On a single-SIM
     * phone, or when the vendor refuses the listener, the first slot is followed through the
     * platform. Call on a thread with a Looper: the states are delivered on it.
     */
    public void listen(final CallStateListener listener, final int slot) {
        PhoneStateListener phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                listener.onCallStateChanged(state, incomingNumber, slot);
            }
        };
        boolean registered = dualSimManager != null && dualSimManager.registPhoneStateListener(
                slot, phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE, slot);
        if (!registered && slot <= 0 && telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * The slot a call ringing for the given listener slot came in on: that slot when the phone
     * says it rings there, else the other slot that rings, else the given slot. -1 (no particular
     * slot) on a single-SIM phone.
     */
    public int getSlotId(int slot) {
        if (dualSimManager == null) {
            return -1;
        }
        if (slot >= 0 && dualSimManager.isRinging(slot)) {
            return slot;
        }
        for (int i = 0; i < 2; i++) {
            if (i != slot && dualSimManager.isRinging(i)) {
                return i;
            }
        }
        return slot;
    }

    /**
     * Ends the call on the slot through the vendor's dual-SIM telephony; slot -1, or a single-SIM
     * phone, ends the current call through the platform.
     *
     * @return true when the call was ended
     */
    public boolean hangUp(int slot) {
        if (dualSimManager != null && slot != -1) {
            return dualSimManager.endCall(slot);
        }
        return endCall();
    }

    /**
     * From Android 9 the telecom service ends calls (for holders of ANSWER_PHONE_CALLS); before,
     * the phone's telephony service does.
     */
    private boolean endCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            try {
                return telecomManager != null && telecomManager.endCall();
            } catch (SecurityException e) {
                if (DEBUG) {
                    Logger.warn("CallControl", "endCall refused: " + e);
                }
                return false;
            }
        }
        Object result = DualSimHelper.invokeMethod(TelephonyServiceHelper.getDefaultTelephony(),
                "endCall", null, null);
        return result instanceof Boolean && (Boolean) result;
    }

    /**
     * The vendor calls' outcomes are only logged.
     */
    @Override
    public void onResult(int callType, boolean success, String error) {
        if (DEBUG && !success) {
            Logger.warn("CallControl", "dual-SIM call " + callType + " failed on brand "
                    + (dualSimManager != null ? dualSimManager.getBrand() : 0) + ": " + error);
        }
    }
}
