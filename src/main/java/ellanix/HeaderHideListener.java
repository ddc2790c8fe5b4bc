package ellanix;

import android.view.View;

class HeaderHideListener extends AnimationListenerAdapter {
	final ShowSlideRunnable owner;

	HeaderHideListener(ShowSlideRunnable outer) {
		owner = outer;
	}

	@Override
	public void onAnimationStart(AnimationBase animation) {
		// The header leaves the layout as the last step begins.
		if (owner.header != null) {
			owner.header.setVisibility(View.GONE);
		}
	}
}
