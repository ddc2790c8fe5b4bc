/*
 * On each animation frame, sets the width of the label on the window's current side to (1 minus
 * the animated value) times the window's expand size. The label therefore narrows as the value
 * rises.
 */
package ellanix;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldato.optimizer.floatwindow.QuickHeplerFloatWindow;

public class QuickHelperAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final QuickHeplerFloatWindow window;

    public QuickHelperAnimUpdateListener(QuickHeplerFloatWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        TextView view;
        if (QuickHeplerFloatWindow.isOnLeftSide(this.window)) {
            view = QuickHeplerFloatWindow.getTextView(this.window);
        } else {
            view = QuickHeplerFloatWindow.getRightTextView(this.window);
        }

        // The animator must produce Float values. Example: expand size 200 and value 0.25 give
        // 150; value 1 gives 0.
        float currValue = (1.0F - ((Float) animator.getAnimatedValue()).floatValue()) * QuickHeplerFloatWindow.getExpandSize(this.window);

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The cast truncates, so 149.9 becomes 149.
        lp.width = (int) currValue;
        view.setLayoutParams(lp);
    }
}
