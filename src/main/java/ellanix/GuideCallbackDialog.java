/*
 * Answers the guide's dialog. onContinue sets the flag and resumes with checkAccessibility;
 * onCancel clears it and resets the guide. A cancel made inside createDialog therefore also makes
 * showDialog reset a second time.
 */
package ellanix;

import java.util.concurrent.atomic.AtomicBoolean;

class GuideCallbackDialog implements TaskCallback {
    final AccessibilityGuide guide;
    final AtomicBoolean flag;

    GuideCallbackDialog(AccessibilityGuide guide, AtomicBoolean atomicBoolean) {
        this.guide = guide;
        this.flag = atomicBoolean;
    }

    @Override
    public void onContinue() {
        this.flag.set(true);
        this.guide.checkAccessibility();
    }

    @Override
    public void onCancel() {
        this.flag.set(false);
        this.guide.reset();
    }
}
