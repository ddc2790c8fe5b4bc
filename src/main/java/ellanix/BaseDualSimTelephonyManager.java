package ellanix;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * A phone vendor's dual-SIM telephony: the calls the SDK lacks for the second SIM, made by
 * reflection into the vendor's objects. Slot 0 is the first SIM, slot 1 the second.
 */
public abstract class BaseDualSimTelephonyManager {

    protected Context context;

    protected DualSimObserver observer;

    protected TelephonyManager telephonyManager;

    /**
     * The vendor's telephony service of the first phone (or of both, where one serves both).
     */
    protected Object phoneService;

    /**
     * The second phone's telephony service, where the vendor has one per phone.
     */
    protected Object secondPhoneService;

    /**
     * @param telephony the vendor telephony service; null to have the manager look it up
     */
    public BaseDualSimTelephonyManager(Context context, DualSimObserver observer,
            TelephonyManager telephonyManager, Object telephony) {
        this.context = context;
        this.observer = observer;
        this.telephonyManager = telephonyManager;
        this.phoneService = telephony;
    }

    /**
     * Has the listener told the call states of one SIM.
     *
     * @param simId the SIM slot the listener is for
     * @param events the PhoneStateListener.LISTEN_* events, LISTEN_NONE to stop
     * @param flag the vendor's index of the phone to listen to
     */
    public abstract boolean registPhoneStateListener(long simId, PhoneStateListener listener,
            int events, int flag);

    /**
     * @return 1 HTC, 2 Motorola XT800
     */
    public abstract int getBrand();

    /**
     * Ends the call on the slot; true when the phone ended it.
     */
    public abstract boolean endCall(int slot);

    public abstract boolean isRinging(int slot);
}
