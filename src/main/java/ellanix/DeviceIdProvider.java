package ellanix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import java.io.Serializable;
import java.util.UUID;

/**
 * Identities this app sends to its servers (the phone's device id and a random id made once per
 * install), and the SMS messages carried in an SMS broadcast.
 */
public class DeviceIdProvider {

    private static final String PREFS_NAME = "ye_device";

    private static final String KEY_INSTALL_ID = "install_id";

    /**
     * The phone's device id (IMEI/MEID), or null when the system does not give it to this app
     * (no READ_PHONE_STATE, or a system that keeps it from apps).
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * A random id made on the first call and kept in preferences, so it stays the same until the
     * app's data is cleared.
     */
    public static synchronized String getInstallId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String installId = prefs.getString(KEY_INSTALL_ID, null);
        if (installId == null) {
            installId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_INSTALL_ID, installId).commit();
        }
        return installId;
    }

    /**
     * Builds the messages of an SMS broadcast from its "pdus" extra (an array of byte arrays) and
     * its "format" extra ("3gpp" or "3gpp2"; used from API 23). Null pdus give null.
     */
    public static SmsMessage[] getPduMessages(Serializable pdus, String format) {
        Object[] pduArray = (Object[]) pdus;
        if (pduArray == null) {
            return null;
        }
        SmsMessage[] messages = new SmsMessage[pduArray.length];
        for (int i = 0; i < pduArray.length; i++) {
            byte[] pdu = (byte[]) pduArray[i];
            if (format != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                messages[i] = SmsMessage.createFromPdu(pdu, format);
            } else {
                messages[i] = SmsMessage.createFromPdu(pdu);
            }
        }
        return messages;
    }
}
