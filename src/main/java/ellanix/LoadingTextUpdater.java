/*
 * Animator listener that passes each frame's integer value to LoadingTextAnimator.setLoadingText
 * for its TextView. Values other than 0, 1 and 2 leave the text as it is.
 */
package ellanix;

import android.animation.ValueAnimator;
import android.widget.TextView;

final class LoadingTextUpdater implements ValueAnimator.AnimatorUpdateListener {
    final TextView view;

    LoadingTextUpdater(TextView textView) {
        this.view = textView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int frameIndex = ((Integer) animation.getAnimatedValue()).intValue();
        LoadingTextAnimator.setLoadingText(this.view, frameIndex);
    }
}
