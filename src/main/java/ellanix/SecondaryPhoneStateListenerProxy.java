package ellanix;

import android.telephony.PhoneStateListener;

import com.daldato.optimizer.engine.dualsim.compat.BrandMotoXT800TelephonyManager;
import com.motorola.telephony.SecondaryPhoneStateListener;

/**
 * The Motorola second phone takes its own listener type: this hands the second phone's call states
 * on to the PhoneStateListener the manager was just given for it.
 */
public class SecondaryPhoneStateListenerProxy {

    private final SecondaryPhoneStateListener listener;

    public SecondaryPhoneStateListenerProxy(BrandMotoXT800TelephonyManager manager) {
        final PhoneStateListener target = BrandMotoXT800TelephonyManager.getPhoneStateListener(manager);
        listener = new SecondaryPhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (target != null) {
                    target.onCallStateChanged(state, incomingNumber);
                }
            }
        };
    }

    /**
     * @return the listener to register with the second phone
     */
    public SecondaryPhoneStateListener getListener() {
        return listener;
    }
}
