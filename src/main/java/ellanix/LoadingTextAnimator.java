/*
 * Builds a looping animator that cycles a TextView through three loading strings. createAnimator
 * returns it unstarted, and LoadingTextUpdater passes each frame's value to setLoadingText.
 */
package ellanix;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;

public class LoadingTextAnimator {
    public static Animator createAnimator(TextView txtLoadText) {
        // Animates 0 to 3 over 700 ms, repeating. Values 0, 1 and 2 pick the three loading
        // strings, and 3 leaves the text unchanged.
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{0, 3});
        // With linear timing and ofInt truncating its values, each string gets about a third of
        // the 700 ms. For example, at 350 ms the value is 1.5, truncated to 1, which shows the
        // second string. The loop runs until the caller cancels or ends it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(700);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new LoadingTextUpdater(txtLoadText));
        return animator;
    }

    static void setLoadingText(TextView txtLoadText, int index) {
        switch (index) {
            case 0:
                txtLoadText.setText(R.string.superacc_diag_loading1);
                return;
            case 1:
                txtLoadText.setText(R.string.superacc_diag_loading2);
                return;
            case 2:
                txtLoadText.setText(R.string.superacc_diag_loading3);
                return;
            default:
                return;
        }
    }
}
