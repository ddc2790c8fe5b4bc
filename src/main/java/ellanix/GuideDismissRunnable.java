package ellanix;

/**
 * Runs 5000 ms after the guide appears and removes it if it is still shown.
 */
class GuideDismissRunnable implements Runnable {

    final AccessibilityGuideReceiver GuideReceiver;

    GuideDismissRunnable(AccessibilityGuideReceiver guidereceiver) {
        super();
        GuideReceiver = guidereceiver;
    }

    @Override
    public void run() {
        GuideReceiver.removeGuideWindow();
    }

}
