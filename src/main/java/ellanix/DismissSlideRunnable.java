/*
 * Plays the opening slide used when there is no header or animType is 2. A 10 ms step moves
 * showLayout from its x to x plus offset and reveals it, then a 150 ms slide brings it back to
 * where it began.
 */
package ellanix;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

class DismissSlideRunnable implements Runnable {

	final TapActionPopup owner;

	final int offset;

	DismissSlideRunnable(TapActionPopup outer, int offset) {
		this.owner = outer;
		this.offset = offset;
	}

	@Override
	public void run() {
		float beginX = owner.showLayout.getX() + offset;
		ObjectAnimator anim = owner.createSlide(beginX, offset);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(owner.showLayout, "x", new float[] {
				beginX, beginX - offset });
		anim2.setDuration(150);

		AnimatorSet seq = new AnimatorSet();
		seq.playSequentially(anim, anim2);

		seq.start();
	}

}
