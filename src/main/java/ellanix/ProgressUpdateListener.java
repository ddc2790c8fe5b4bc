/*
 * On each animation frame, reads the animated Integer and sets it as the gauge view's target
 * value. The animator must produce Integer values, or the cast fails.
 */
package ellanix;

import android.animation.ValueAnimator;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    final AccelerateActivity owner;

    ProgressUpdateListener(AccelerateActivity accelerateActivity)
    {
        super();
        owner = accelerateActivity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator loopAnimator)
    {
        int progress = ((Integer) loopAnimator.getAnimatedValue()).intValue();
        owner.gaugeView.setTargetValue(progress);

    }
}
