package ellanix;

/**
 * Told the call states of one SIM slot, as TelephonyManager.CALL_STATE_* values. CallControl
 * registers it for a slot.
 */
public abstract class CallStateListener {

    /**
     * @param number the caller's number while ringing, else null or empty
     * @param slotId the SIM slot the listener was registered for
     */
    public abstract void onCallStateChanged(int state, String number, int slotId);
}
