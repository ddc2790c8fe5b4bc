package ellanix;

/**
 * Slide used when animType is 2 or there is no header: a jump right by offset (the popup width),
 * then a 150 ms slide back.
 */
class DismissSlideRunnable implements Runnable {

	final TapActionPopup owner;

	final int offset;

	DismissSlideRunnable(TapActionPopup outer, int offset) {
		this.owner = outer;
		this.offset = offset;
	}

	@Override
	public void run() {
		float beginX = ViewPropertyHelper.getX(owner.showLayout) + offset;
		LoopAnimator anim = owner.createSlide(beginX, offset);
		LoopAnimator anim2 = PropertyAnimatorFactory.ofFloat(owner.showLayout, "x", new float[] {
				beginX, beginX - offset });
		anim2.setDuration(150);

		AnimSequence seq = new AnimSequence();
		seq.playSequentially(anim, anim2);

		seq.start();
	}

}
