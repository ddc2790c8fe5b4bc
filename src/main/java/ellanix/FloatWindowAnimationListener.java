/*
 * Chains the two halves of a flip between two views. While the first rotation runs, the window is
 * told to stay expanded. When it ends, the outgoing view is hidden, and the incoming view starts
 * the next rotation and is made visible. Repeats are ignored.
 */
package ellanix;

import android.view.View;
import android.view.animation.Animation;

import com.daldato.optimizer.floatwindow.QuickHeplerFloatWindow;

public class FloatWindowAnimationListener implements Animation.AnimationListener {

    final QuickHeplerFloatWindow window;
    final View fromView;
    final View toView;

    final Rotate3dAnimation nextAnimation;

    public FloatWindowAnimationListener(QuickHeplerFloatWindow window, View fromView, View toView,
            Rotate3dAnimation nextAnimation) {
        this.window = window;
        this.fromView = fromView;
        this.toView = toView;
        this.nextAnimation = nextAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        QuickHeplerFloatWindow.setKeepExpanded(window, true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fromView.setVisibility(View.GONE);
        toView.startAnimation(nextAnimation);
        toView.setVisibility(View.VISIBLE);
    }
}
