/*
 * Hides the header given to a ShowSlideRunnable as soon as that runnable's last slide step begins;
 * a null header is skipped.
 */
package ellanix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HeaderHideListener extends AnimatorListenerAdapter {
	final ShowSlideRunnable owner;

	HeaderHideListener(ShowSlideRunnable outer) {
		owner = outer;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		if (owner.header != null) {
			owner.header.setVisibility(View.GONE);
		}
	}
}
