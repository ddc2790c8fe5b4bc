package ellanix;

/**
 * Posts message 1005 after the animation ends.
 */
class DelayedMessageAnimatorListener extends AnimationListenerAdapter
{
    final AccelerateActivity owner;

    DelayedMessageAnimatorListener(AccelerateActivity accelerateActivity)
    {
        super();
        owner = accelerateActivity;
    }

    @Override
    public void onAnimationEnd(AnimationBase animationBase)
    {
        if(!owner.paused)
        {
            // Posted only when not paused, with a 200 ms delay.
            owner.handler.sendEmptyMessageDelayed(1005, 200);
        }
    }
}
