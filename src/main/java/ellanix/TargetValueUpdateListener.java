/*
 * Per-frame listener that reads the animator's Integer value and makes it the gauge's target
 * value, the same work ProgressUpdateListener does.
 */
package ellanix;

import android.animation.ValueAnimator;

class TargetValueUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    final AccelerateActivity owner;

    TargetValueUpdateListener(AccelerateActivity accelerateActivity)
    {
        super();
        owner = accelerateActivity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator loopAnimator)
    {
        int i = ((Integer)loopAnimator.getAnimatedValue()).intValue();
        owner.gaugeView.setTargetValue(i);
    }
}
