package ellanix;

/**
 * Runs 5000 ms after the guide appears and removes it if it is still shown.
 */
public class GuideDismissRunnable implements Runnable {

    final GuideWindowHost GuideReceiver;

    public GuideDismissRunnable(GuideWindowHost guidereceiver) {
        super();
        GuideReceiver = guidereceiver;
    }

    @Override
    public void run() {
        GuideReceiver.removeGuideWindow();
    }

}
