/*
 * Sets the shared flag from the callback's answer given in removeCallback.
 * AccessibilityGuide.onAccessibilityChanged reads the flag afterwards and resets the run when it
 * is false.
 */
package ellanix;

import java.util.concurrent.atomic.AtomicBoolean;

class GuideCallbackSkip implements TaskCallback {
    final AtomicBoolean flag;
    final AccessibilityGuide guide;

    GuideCallbackSkip(AccessibilityGuide guide, AtomicBoolean atomicBoolean) {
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
