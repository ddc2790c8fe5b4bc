package ellanix;

import android.view.View;

/**
 * Close-button handler that removes the guide before its 5000 ms timer does.
 */
class GuideCloseListener implements View.OnClickListener {

    final AccessibilityGuideReceiver GuideReceiver;

    GuideCloseListener(AccessibilityGuideReceiver guidereceiver) {
        super();
        GuideReceiver = guidereceiver;
    }

    @Override
    public void onClick(View v) {
        GuideReceiver.removeGuideWindow();
    }

}
