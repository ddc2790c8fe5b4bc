/*
 * Forwards the local connected and unconnected broadcasts, which openAccessibilitySettings
 * registers for, to the guide's onAccessibilityChanged. It then unregisters the guide's receiver,
 * so one registration produces at most one change. Other actions are ignored.
 */
package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AccessibilityStateReceiver extends BroadcastReceiver {
    final AccessibilityGuide guide;

    AccessibilityStateReceiver(AccessibilityGuide guide) {
        this.guide = guide;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("action.acc.accessibility.connected")) {
            this.guide.onAccessibilityChanged(true);
            // onAccessibilityChanged may already have reset the guide, which unregisters and
            // clears connectReceiver. The null check prevents a second unregister.
            if (this.guide.connectReceiver != null) {
                LocalBroadcastHelper.getInstance(this.guide.context).unregisterReceiver(this.guide.connectReceiver);
                this.guide.connectReceiver = null;
            }
        } else if (intent.getAction().equals("action.acc.accessibility.unconnected")) {
            this.guide.onAccessibilityChanged(false);
            if (this.guide.connectReceiver != null) {
                LocalBroadcastHelper.getInstance(this.guide.context).unregisterReceiver(this.guide.connectReceiver);
                this.guide.connectReceiver = null;
            }
        }
    }
}
