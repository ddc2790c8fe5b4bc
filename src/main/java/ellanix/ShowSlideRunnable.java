package ellanix;

import android.view.View;

/**
 * Three steps: jump right by offset (popup width), slide further by distance (header width), slide
 * back by offset. Example: x 0, widths 300 and 80 give 0 to 300, 380, then 80.
 */
class ShowSlideRunnable implements Runnable {
	final TapActionPopup owner;

	final int offset;

	final int distance;

	final View header;

	ShowSlideRunnable(TapActionPopup outer, int offset, int distance, View header) {
		this.owner = outer;
		this.offset = offset;
		this.distance = distance;
		this.header = header;
	}

	@Override
	public void run() {
		float beginX = ViewPropertyHelper.getX(owner.showLayout) + offset;
		LoopAnimator anim = owner.createSlide(beginX, offset);
		LoopAnimator anim2 = PropertyAnimatorFactory.ofFloat(owner.showLayout, "x", new float[] {
				beginX, beginX + distance });
		anim2.setDuration(150);
		LoopAnimator anim3 = PropertyAnimatorFactory.ofFloat(owner.showLayout, "x", new float[] {
				beginX + distance, beginX + distance - offset });
		anim3.setDuration(150);
		anim3.addListener(new HeaderHideListener(this));
		AnimSequence seq = new AnimSequence();
		seq.playSequentially(anim, anim2, anim3);
		seq.start();
	}
}
