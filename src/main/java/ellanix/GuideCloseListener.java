package ellanix;

import android.view.View;

/**
 * Close-button handler that removes the guide before its 5000 ms timer does.
 */
public class GuideCloseListener implements View.OnClickListener {

    final GuideWindowHost GuideReceiver;

    public GuideCloseListener(GuideWindowHost guidereceiver) {
        super();
        GuideReceiver = guidereceiver;
    }

    @Override
    public void onClick(View v) {
        GuideReceiver.removeGuideWindow();
    }

}
