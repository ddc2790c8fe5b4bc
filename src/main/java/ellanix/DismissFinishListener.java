/*
 * Ends a single-step closing slide by sending 1001 to the window's handler, which then closes the
 * window without further animation.
 */
package ellanix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DismissFinishListener extends AnimatorListenerAdapter {

	final TapActionWindow window;

	DismissFinishListener(TapActionWindow window) {
		super();
		this.window = window;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		window.handler.sendEmptyMessage(1001);
	}
}
