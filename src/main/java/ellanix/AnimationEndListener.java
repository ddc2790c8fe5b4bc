/*
 * When an animation ends, starts the gauge view. Unless the activity is paused, it also plays the
 * loading-out animation; the gauge starts even while paused.
 */
package ellanix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter
{
    final AccelerateActivity owner;

    AnimationEndListener(AccelerateActivity accelerateActivity)
    {
        super();
        owner = accelerateActivity;
    }

    @Override
    public void onAnimationEnd(Animator animationBase)
    {
        super.onAnimationEnd(animationBase);
        owner.gaugeView.start();
        if(!owner.paused)
        {
            owner.animateLoadingOut();
        }
    }
}
