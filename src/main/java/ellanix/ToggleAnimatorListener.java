/*
 * Listener shared by the show and hide animations, with the flag choosing the direction. Hiding
 * starts the scan animation as it begins. Showing may make the description layout invisible when
 * it ends.
 */
package ellanix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ToggleAnimatorListener extends AnimatorListenerAdapter
{
    final AccelerateActivity owner;
    final boolean show;

    ToggleAnimatorListener(AccelerateActivity accelerateActivity,boolean yesno)
    {
        super();
        owner = accelerateActivity;
        show = yesno;
    }

    @Override
    public void onAnimationEnd(Animator animationBase)
    {
        // It is set only when showing, when not cancelled and when no result is shown.
        if (show && !SuperAccPrefs.isSuperAccCancel(owner) && !owner.finishMode)
           owner.descLayout.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onAnimationStart(Animator animationBase)
    {
        super.onAnimationStart(animationBase);
        // Only the hide direction starts the scan, and it does so when the animation begins, not
        // after it ends.
        if(!show)
        {
            owner.startScanAnimation();
        }
    }
}
