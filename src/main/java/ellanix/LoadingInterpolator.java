/*
 * Supplies a piecewise-linear Interpolator that keeps a DxLoadingView reference.
 */
package ellanix;

import android.view.animation.Interpolator;

import com.daldato.optimizer.ui.DxLoadingView;

public class LoadingInterpolator implements Interpolator {
    final DxLoadingView view;

    public LoadingInterpolator(DxLoadingView view) {
        this.view = view;
    }

    // Slow near both ends, fast and linear between 0.3 and 0.7.
    @Override
    public float getInterpolation(float value) {
        // The pieces meet at their joins: 0.3 gives 0.1 and 0.7 gives 0.9. The low piece caps at
        // 0.1 from 0.25, and the high piece reaches 1.0 at 0.95.
        if (Math.abs(value - 0.5) <= 0.2) {
            return (0.1f + 2.0f * (value - 0.3f));
        }

        if (value < 0.3) {
            return Math.min(value * 0.4f, 0.1f);
        } else {
            return Math.min((value - 0.7f) * 0.4f + 0.9f, 1.0f);
        }
    }
}
