package ellanix;

class DismissFinishListener extends AnimationListenerAdapter {

	final TapActionWindow window;

	DismissFinishListener(TapActionWindow window) {
		super();
		this.window = window;
	}

	@Override
	public void onAnimationEnd(AnimationBase animation) {
		// Posted, so the close runs after this animation callback returns.
		window.handler.sendEmptyMessage(1001);
	}
}
