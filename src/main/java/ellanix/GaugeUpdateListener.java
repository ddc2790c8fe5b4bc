/*
 * Copies each animated integer, 0 to 270 in createGaugeAnim, into the gauge's target value so the
 * gauge follows the intro animation.
 */
package ellanix;

import android.animation.ValueAnimator;

class GaugeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FloatAccelerator owner;

    GaugeUpdateListener(FloatAccelerator floataccelerator) {
        owner = floataccelerator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        int i = ((Integer) animator.getAnimatedValue()).intValue();
        owner.gauge.setTargetValue(i);
    }
}
