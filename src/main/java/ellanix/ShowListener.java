package ellanix;

import android.view.View;

class ShowListener extends AnimationListenerAdapter {
	final TapActionPopup owner;

	ShowListener(TapActionPopup outer) {
		owner = outer;
	}

	@Override
	public void onAnimationEnd(AnimationBase animation) {
		// Made opaque and visible only after the first step, so its jump is not seen.
		ViewPropertyHelper.setAlpha(owner.showLayout, 1f);
		owner.showLayout.setVisibility(View.VISIBLE);
		owner.background.setVisibility(View.VISIBLE);
	}
}
