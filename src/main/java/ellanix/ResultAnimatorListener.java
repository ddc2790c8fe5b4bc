package ellanix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Switches the screen from the gauge to the result views.
 */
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
        // 0xffffffff is -1 as an int, with all 32 bits set.
        owner.handler.sendEmptyMessage(1003);
        FloatWindowPrefs.setFloatWindowTypes(owner, 0xffffffff);
        FloatWindowPrefs.setFloatWindowLastAcc(owner, System.currentTimeMillis());
        super.onAnimationEnd(animationBase);

    }

    @Override
    public void onAnimationStart(Animator animationBase)
    {

        // Value 0 is VISIBLE and 8 is GONE.
        owner.resultBackground.setVisibility(0);
        owner.resultLayout.setVisibility(0);
        owner.resultArrow.setVisibility(0);
        owner.resultText.setVisibility(0);
        owner.gaugeView.setVisibility(8);
        owner.descLayout.setVisibility(8);
        // The result views are prepared before the counts are shown and the result animation
        // starts.
        owner.showFinishButton();
        owner.showMemoryResult(owner.selectedAtBoost, owner.memBefore, owner.memAfter);
        owner.updateResultText();
        owner.checkRecommendation();
    }
}
