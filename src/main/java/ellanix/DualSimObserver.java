package ellanix;

/**
 * Told the outcome of each call a dual-SIM manager makes into the vendor telephony. The call types
 * are 0 set-up, 1 listener registration, 3 end call, 12 phone type, 19 is ringing.
 */
public interface DualSimObserver {

    /**
     * @param error the failure's class and message, or null
     */
    void onResult(int callType, boolean success, String error);
}
