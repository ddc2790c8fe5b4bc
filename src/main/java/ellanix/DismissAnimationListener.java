package ellanix;

import android.view.View;

class DismissAnimationListener extends AnimationListenerAdapter {

	final TapActionWindow window;

	DismissAnimationListener(TapActionWindow window) {
		super();
		this.window = window;
	}

	@Override
	public void onAnimationStart(AnimationBase animation) {
		// From here only the header is visible as the window closes.
		window.owner.content.setVisibility(View.GONE);
		if (window.owner.header != null) {
			window.owner.header.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(AnimationBase animation) {
		window.handler.sendEmptyMessage(1001);

	}
}
