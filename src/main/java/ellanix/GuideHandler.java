/*
 * Handler bound to the guide's chosen looper that forwards each message to the guide's onMessage.
 */
package ellanix;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class GuideHandler extends Handler {
    private WeakReference guideRef;
    final AccessibilityGuide guide;

    GuideHandler(AccessibilityGuide guide, Looper looper) {
        super(looper);
        guideRef = new WeakReference(guide);

        this.guide = guide;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message that arrives after the weak reference has been cleared is dropped.
        MessageCallback listener = (MessageCallback) guideRef.get();
        if (listener != null) {
            listener.onMessage(msg);
        }
    }
}
