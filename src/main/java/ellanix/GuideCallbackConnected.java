/*
 * Records the callback's answer in a shared AtomicBoolean: onContinue sets true and onCancel sets
 * false. AccessibilityGuide.start reads the flag after setCallback returns.
 */
package ellanix;

import java.util.concurrent.atomic.AtomicBoolean;

class GuideCallbackConnected implements TaskCallback {
    final AccessibilityGuide guide;
    final AtomicBoolean flag;

    GuideCallbackConnected(AccessibilityGuide guide, AtomicBoolean atomicBoolean) {
        this.guide = guide;
        this.flag = atomicBoolean;
    }

    @Override
    public void onContinue() {
        this.flag.set(true);
    }

    @Override
    public void onCancel() {
        this.flag.set(false);
    }
}
