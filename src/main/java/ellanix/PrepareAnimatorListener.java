/*
 * Moves the start button through the preparing phase. At animation start it disables the button,
 * shows the preparing text and starts the loading-text animator. At animation end it stops that
 * animator and enables the button again.
 */
package ellanix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import com.baidu.mobilesecurity.accelerate.R;

class PrepareAnimatorListener extends AnimatorListenerAdapter
{
    final AccelerateActivity owner;

    PrepareAnimatorListener(AccelerateActivity accelerateActivity)
    {
        super();
        owner = accelerateActivity;
    }

    @Override
    public void onAnimationEnd(Animator animationBase)
    {
        // Stops and hides the loading text only if onAnimationStart has created the animator.
        if(owner.loadingAnimator != null)
        {
            owner.loadingAnimator.cancel();
            owner.loadingText.setVisibility(View.GONE);
        }
        // An empty result list posts message 1005 at once, yet the button is still enabled below.
        if(owner.resultItems.size() <= 0)
        {
            owner.handler.sendEmptyMessage(1005);

        }
        owner.startButton.setBackgroundResource(R.color.common_blue);
        owner.startButton.setEnabled(true);
        owner.accDesText.setText(R.string.superacc_add_2_whitelist);
        // The check needs more than five items, so a list of exactly five skips the list
        // animation.
        if(owner.resultItems.size() > 5)
        {
            owner.animateAppList();

        }
    }

    @Override
    public void onAnimationStart(Animator animationBase)
    {
        owner.startButton.setBackgroundResource(R.color.super_acc_prepare_color);
        owner.startButton.setEnabled(false);
        owner.accDesText.setText(R.string.super_acc_preparing);
        owner.loadingText.setVisibility(View.VISIBLE);
        owner.loadingAnimator = LoadingTextAnimator.createAnimator(owner.loadingText);
        owner.loadingAnimator.start();
    }
}
