/*
 * Listens on the last step of a popup's closing slide. When the step starts it hides the content
 * and shows any header; when it ends it tells the window's handler to close the window.
 */
package ellanix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class DismissAnimationListener extends AnimatorListenerAdapter {

	final TapActionWindow window;

	DismissAnimationListener(TapActionWindow window) {
		super();
		this.window = window;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		window.owner.content.setVisibility(View.GONE);
		if (window.owner.header != null) {
			window.owner.header.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		window.handler.sendEmptyMessage(1001);

	}
}
