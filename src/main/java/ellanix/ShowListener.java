/*
 * Ends the first step of an opening slide by making showLayout fully opaque and visible, together
 * with the background view.
 */
package ellanix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowListener extends AnimatorListenerAdapter {
	final TapActionPopup owner;

	ShowListener(TapActionPopup outer) {
		owner = outer;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.showLayout.setAlpha(1f);
		owner.showLayout.setVisibility(View.VISIBLE);
		owner.background.setVisibility(View.VISIBLE);
	}
}
