package ellanix;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldato.optimizer.floatwindow.QuickHeplerFloatWindow;

/**
 * Grows the float window's tip text while it expands: the text on the docked side's opposite is
 * widened from zero to the expand size as the animated value runs from 0 to 1 (the reverse of
 * QuickHelperAnimUpdateListener).
 */
public class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final QuickHeplerFloatWindow window;

    public ExpandUpdateListener(QuickHeplerFloatWindow window) {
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

        // For example, value 0.25 with expand size 200 gives width 50.
        float currValue = ((Float) animator.getAnimatedValue()).floatValue() * QuickHeplerFloatWindow.getExpandSize(this.window);

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = (int) currValue;
        view.setLayoutParams(lp);
    }
}
