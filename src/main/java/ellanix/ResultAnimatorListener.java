/*
 * Switches the activity to its result view. At animation start it shows the result views, hides
 * the gauge and description, and fills in the memory and result text. At the end it posts message
 * 1003 and saves the float window preferences.
 */
package ellanix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ResultAnimatorListener extends AnimatorListenerAdapter
{
    final AccelerateActivity owner;

    ResultAnimatorListener(AccelerateActivity accelerateActivity)
    {
        super();
        owner = accelerateActivity;
    }

    @Override
    public void onAnimationEnd(Animator animationBase)
    {
        owner.handler.sendEmptyMessage(1003);
        FloatWindowPrefs.setFloatWindowTypes(owner, 0xffffffff);
        // The value stored by setFloatWindowLastAcc is wall-clock milliseconds.
        FloatWindowPrefs.setFloatWindowLastAcc(owner, System.currentTimeMillis());
        super.onAnimationEnd(animationBase);

    }

    @Override
    public void onAnimationStart(Animator animationBase)
    {

        owner.resultBackground.setVisibility(View.VISIBLE);
        owner.resultLayout.setVisibility(View.VISIBLE);
        owner.resultArrow.setVisibility(View.VISIBLE);
        owner.resultText.setVisibility(View.VISIBLE);
        owner.gaugeView.setVisibility(View.GONE);
        owner.descLayout.setVisibility(View.GONE);
        owner.showFinishButton();
        // Reads the selection and memory values already stored on the activity, so they must be
        // set before this animation starts.
        owner.showMemoryResult(owner.selectedAtBoost, owner.memBefore, owner.memAfter);
        owner.updateResultText();
        owner.checkRecommendation();
    }
}
