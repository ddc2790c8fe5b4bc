/*
 * Listens to the collapse animation of the quick helper window. At start it hides the label on the
 * current side and disables both labels. At end it clears the expanded flag, removes both labels
 * from layout and clears the expand bar background. It then snaps to the edge if touch-moved is
 * set, or else drops keep-expanded and posts message 2 plus a delayed 105. Last, it re-enables the
 * labels and the body that QuickHelperAnimListener disabled.
 */
package ellanix;

import android.animation.Animator;
import android.view.View;

import com.daldato.optimizer.floatwindow.QuickHeplerFloatWindow;

public class QuickHelperHideListener implements Animator.AnimatorListener {
    final QuickHeplerFloatWindow window;

    public QuickHelperHideListener(QuickHeplerFloatWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        View view;
        if (QuickHeplerFloatWindow.isOnLeftSide(this.window)) {
            view = QuickHeplerFloatWindow.getTextView(this.window);
        } else {
            view = QuickHeplerFloatWindow.getRightTextView(this.window);
        }
        // INVISIBLE keeps the label's space while the animation runs; GONE is applied only when it
        // ends.
        view.setVisibility(View.INVISIBLE);

        QuickHeplerFloatWindow.getTextView(this.window).setEnabled(false);
        QuickHeplerFloatWindow.getRightTextView(this.window).setEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        QuickHeplerFloatWindow.setExpanded(this.window, false);

        QuickHeplerFloatWindow.getTextView(this.window).setVisibility(View.GONE);
        QuickHeplerFloatWindow.getRightTextView(this.window).setVisibility(View.GONE);

        QuickHeplerFloatWindow.getExpandBar(this.window).setBackgroundResource(android.R.color.transparent);
        if (QuickHeplerFloatWindow.isTouchMoved(this.window)) {
            QuickHeplerFloatWindow.triggerSnapToEdge(this.window);
        } else {
            QuickHeplerFloatWindow.setKeepExpanded(this.window, false);
            QuickHeplerFloatWindow.getMessageHandler().sendEmptyMessage(2);
            // Message 105 follows message 2 after 200 ms.
            QuickHeplerFloatWindow.getMessageHandler().sendEmptyMessageDelayed(105, 200L);
        }

        QuickHeplerFloatWindow.getTextView(this.window).setEnabled(true);
        QuickHeplerFloatWindow.getRightTextView(this.window).setEnabled(true);
        QuickHeplerFloatWindow.getBodyView(this.window).setEnabled(true);

        // expanded was set false at the start of this method, so 102 is posted only if a call
        // above set it back to true.
        if (QuickHeplerFloatWindow.isExpanded(this.window)) {
            QuickHeplerFloatWindow.getMessageHandler().sendEmptyMessage(102);
        }
    }

    @Override
    public void onAnimationCancel(Animator animationbase) {
    }

    @Override
    public void onAnimationRepeat(Animator animationbase) {
    }
}
