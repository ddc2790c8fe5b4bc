package com.daldato.optimizer.engine.dualsim.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * An HTC CDMA+GSM phone: its TelephonyManager names the two phone types, and its telephony service
 * rings and ends calls per phone type.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandHTCTelephonyManagerTest {

    /** The vendor's TelephonyManager: a CDMA main phone and a GSM sub phone. */
    public static class HtcTelephonyManager extends TelephonyManager {
        public HtcTelephonyManager(Context context) {
            super(context);
        }

        public boolean dualGSMPhoneEnable() {
            return false;
        }

        public int getMainPhoneType() {
            return PHONE_TYPE_CDMA;
        }

        public int getSubPhoneType() {
            return PHONE_TYPE_GSM;
        }
    }

    /** The vendor's telephony service: a call rings on one phone type. */
    public static class HtcPhone {
        int ringingType = TelephonyManager.PHONE_TYPE_CDMA;
        int endedType = -1;

        public boolean isRingingExt(int phoneType) {
            return phoneType == ringingType;
        }

        public boolean endCallExt(int phoneType) {
            endedType = phoneType;
            return true;
        }
    }

    private static class Recorder extends PhoneStateListener {
        final List<Integer> states = new ArrayList<>();

        @Override
        public void onCallStateChanged(int state, String number) {
            states.add(state);
        }
    }

    @Test
    public void ringingIsReportedOnItsSlotAndTheCallEndedThere() {
        BrandHTCTelephonyManager.phoneStateListeners.clear();
        Context app = RuntimeEnvironment.getApplication();
        HtcTelephonyManager tm = new HtcTelephonyManager(app);
        HtcPhone htcPhone = new HtcPhone();
        BrandHTCTelephonyManager manager = new BrandHTCTelephonyManager(app, null, tm, htcPhone);

        // With a GSM sub phone the GSM phone is the first slot: the CDMA call rings on slot 1.
        assertTrue(manager.isRinging(1));
        assertFalse(manager.isRinging(0));

        Recorder first = new Recorder();
        Recorder second = new Recorder();
        manager.registPhoneStateListener(0, first, PhoneStateListener.LISTEN_CALL_STATE, 0);
        manager.registPhoneStateListener(1, second, PhoneStateListener.LISTEN_CALL_STATE, 1);
        first.states.clear();
        second.states.clear();
        shadowOf((TelephonyManager) tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        assertTrue(first.states.isEmpty());
        assertEquals(TelephonyManager.CALL_STATE_RINGING, (int) second.states.get(0));

        assertTrue(manager.endCall(1));
        assertEquals(TelephonyManager.PHONE_TYPE_CDMA, htcPhone.endedType);
    }
}
