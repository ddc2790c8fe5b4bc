package ellanix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideLoadingListener extends AnimatorListenerAdapter {
    final FloatAccelerator owner;

    HideLoadingListener(FloatAccelerator floataccelerator) {
        super();
        owner = floataccelerator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Once the slide ends the layout no longer takes up space.
        owner.loadingLayout.setVisibility(View.GONE);
    }
}
