/*
 * Maps each PhoneCallStateListener.PhoneState to a small switch index: hang-up 1, pick-up 2,
 * outgoing 3. Each entry sits in its own try, so a missing constant skips only that entry; states
 * left unmapped read 0.
 */
package ellanix;

import com.daldato.optimizer.engine.antispam.impl.PhoneCallStateListener;

// Maps PhoneState constants to switch case indices
public class PhoneStateSwitchMap {
    public static final int[] $SwitchMap$com$daldato$optimizer$engine$antispam$impl$PhoneCallStateListener$PhoneState = new int[PhoneCallStateListener.PhoneState.values().length];

    static {
        try {
            $SwitchMap$com$daldato$optimizer$engine$antispam$impl$PhoneCallStateListener$PhoneState[PhoneCallStateListener.PhoneState.HANG_UP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$daldato$optimizer$engine$antispam$impl$PhoneCallStateListener$PhoneState[PhoneCallStateListener.PhoneState.PICK_UP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$daldato$optimizer$engine$antispam$impl$PhoneCallStateListener$PhoneState[PhoneCallStateListener.PhoneState.OUT_GOING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
