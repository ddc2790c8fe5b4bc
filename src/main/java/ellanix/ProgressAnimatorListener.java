/*
 * Shows the user tips when the animation starts and saves the show-tips preference as true when it
 * ends. TaskManTabClickListener sets the same preference back to false.
 */
package ellanix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ProgressAnimatorListener extends AnimatorListenerAdapter
{
    final AccelerateActivity owner;

    ProgressAnimatorListener(AccelerateActivity accelerateActivity)
    {
        super();
        owner = accelerateActivity;
    }

    @Override
    public void onAnimationEnd(Animator animationBase)
    {
        SuperAccPrefs.setSuperAccShowTips(owner, true);

    }

    @Override
    public void onAnimationStart(Animator animationBase)
    {
        owner.userTips.setVisibility(View.VISIBLE);
    }
}
