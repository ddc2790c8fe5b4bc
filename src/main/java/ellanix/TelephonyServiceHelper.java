package ellanix;

import android.content.Context;
import android.os.IBinder;
import android.os.ServiceManager;

import com.android.internal.telephony.ITelephony;

/**
 * The phones' hidden telephony services, looked up in the platform's service manager by name as on
 * a phone: "phone" is the default phone, and some dual-SIM phones add "phone2".
 */
public class TelephonyServiceHelper {

    /**
     * @return the default phone's telephony interface, or null when the service is not there
     */
    public static Object getDefaultTelephony() {
        return getTelephony(Context.TELEPHONY_SERVICE);
    }

    /**
     * @return the telephony interface registered under the name, or null when there is none
     */
    public static Object getTelephony(String serviceName) {
        IBinder binder = ServiceManager.getService(serviceName);
        if (binder == null) {
            return null;
        }
        return ITelephony.Stub.asInterface(binder);
    }
}
