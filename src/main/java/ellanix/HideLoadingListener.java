package ellanix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HideLoadingListener extends AnimatorListenerAdapter {
    final FloatAccelerator owner;

    HideLoadingListener(FloatAccelerator floataccelerator) {
        super();
        owner = floataccelerator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // 8 is View.GONE, so once the slide ends the layout no longer takes up space.
        owner.loadingLayout.setVisibility(8);
    }
}
