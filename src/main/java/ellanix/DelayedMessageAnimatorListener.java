/*
 * On animation end, unless the activity is paused, posts message 1005 to the activity's handler
 * after a 200 ms delay. A paused activity gets no message.
 */
package ellanix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DelayedMessageAnimatorListener extends AnimatorListenerAdapter
{
    final AccelerateActivity owner;

    DelayedMessageAnimatorListener(AccelerateActivity accelerateActivity)
    {
        super();
        owner = accelerateActivity;
    }

    @Override
    public void onAnimationEnd(Animator animationBase)
    {
        if(!owner.paused)
        {
            owner.handler.sendEmptyMessageDelayed(1005, 200);
        }
    }
}
