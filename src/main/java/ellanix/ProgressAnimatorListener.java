package ellanix;

/**
 * Shows the scan progress view and enables tips.
 */
class ProgressAnimatorListener extends AnimationListenerAdapter
{
    final AccelerateActivity owner;

    ProgressAnimatorListener(AccelerateActivity accelerateActivity)
    {
        super();
        owner = accelerateActivity;
    }

    @Override
    public void onAnimationEnd(AnimationBase animationBase)
    {
        // Runs only at the end of the animation. TaskManTabClickListener later sets it back to
        // false.
        SuperAccPrefs.setSuperAccShowTips(owner, true);

    }

    @Override
    public void onAnimationStart(AnimationBase animationBase)
    {
        owner.scanProgressView.setVisibility(0);
    }
}
