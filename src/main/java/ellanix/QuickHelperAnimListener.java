package ellanix;

import android.animation.Animator;
import android.view.View;

import com.daldato.optimizer.floatwindow.QuickHeplerFloatWindow;

/**
 * Listener for the expand animation of the quick helper float window. It blocks input while
 * animating and restores the labels at the end; the body stays disabled until the collapse
 * (QuickHelperHideListener) ends.
 */
public class QuickHelperAnimListener implements Animator.AnimatorListener {
    final QuickHeplerFloatWindow window;

    public QuickHelperAnimListener(QuickHeplerFloatWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Both labels and the body are disabled so a tap cannot start another transition
        // mid-animation.
        QuickHeplerFloatWindow.getTextView(this.window).setEnabled(false);
        QuickHeplerFloatWindow.getRightTextView(this.window).setEnabled(false);
        QuickHeplerFloatWindow.getBodyView(this.window).setEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View view;
        // Only the label on the side the window sits on becomes visible.
        if (QuickHeplerFloatWindow.isOnLeftSide(this.window)) {
            view = QuickHeplerFloatWindow.getTextView(this.window);
        } else {
            view = QuickHeplerFloatWindow.getRightTextView(this.window);
        }
        view.setVisibility(View.VISIBLE);

        QuickHeplerFloatWindow.getTextView(this.window).setEnabled(true);
        QuickHeplerFloatWindow.getRightTextView(this.window).setEnabled(true);
        QuickHeplerFloatWindow.setTouchMoved(this.window, false);
        // Message 102 is queued three seconds after the expansion finishes.
        QuickHeplerFloatWindow.getMessageHandler().sendEmptyMessageDelayed(102, 3000L);
    }

    @Override
    public void onAnimationCancel(Animator animationbase) {
    }

    @Override
    public void onAnimationRepeat(Animator animationbase) {
    }
}
