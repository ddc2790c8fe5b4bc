/*
 * Plays the opening slide used when there is a header and animType is not 2. A 10 ms step moves
 * showLayout from x to x + offset and reveals it, a 150 ms step moves it further by distance, and
 * a 150 ms step brings it back by offset, hiding the header as that last step starts.
 */
package ellanix;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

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
		// Example: with x 0, offset 300 and distance 80, the layout moves to 300, then to 380, and
		// settles at 80.
		float beginX = owner.showLayout.getX() + offset;
		ObjectAnimator anim = owner.createSlide(beginX, offset);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(owner.showLayout, "x", new float[] {
				beginX, beginX + distance });
		anim2.setDuration(150);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(owner.showLayout, "x", new float[] {
				beginX + distance, beginX + distance - offset });
		anim3.setDuration(150);
		anim3.addListener(new HeaderHideListener(this));
		AnimatorSet seq = new AnimatorSet();
		seq.playSequentially(anim, anim2, anim3);
		seq.start();
	}
}
