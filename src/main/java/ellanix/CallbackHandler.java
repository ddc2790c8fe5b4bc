/*
 * Moves kill events onto the handler's looper thread. BaseAccelerator posts codes 1 to 4 with an
 * AppItem, or a Boolean for code 3, and each code calls the matching abstract hook; unknown codes
 * are dropped.
 */
package ellanix;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {
    final BaseAccelerator owner;

    CallbackHandler(BaseAccelerator baseaccelerator) {
        super();
        owner = baseaccelerator;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            owner.onAppKilling((AppItem) message.obj);
            break;

        case 2:
            owner.onAppKilled((AppItem) message.obj);
            break;

        case 3:
            owner.onFinished2(((Boolean) message.obj).booleanValue());
            break;

        case 4:
            owner.onAppSkipped((AppItem) message.obj);
            break;

        default:
            break;
        }
    }
}
