/*
 * Stand-in for a vendor dual-SIM class that is not to be had: the type of the second SIM's
 * call-state listener, which BrandMotoXT800TelephonyManager names when it registers one.
 */
package com.motorola.telephony;

public class SecondaryPhoneStateListener {

    /**
     * Called by the second phone when its call state changes.
     */
    public void onCallStateChanged(int state, String incomingNumber) {
    }
}
