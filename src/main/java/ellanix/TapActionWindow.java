/*
 * A PopupWindow whose dismiss() first slides showLayout out and closes the window only when the
 * slide's last listener sends 1001 to handler. The handler then calls dismissWithAnimation(false)
 * to hide the views and close for real. animType 2 uses a single 150 ms step to the right by
 * popupWidth. Other types add a second 150 ms step back by contentWidth, during which the content
 * gives way to the header.
 */
package ellanix;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

class TapActionWindow extends PopupWindow {

	final TapActionPopup owner;

	public TapActionWindow(TapActionPopup outer, Context context) {
		super(context);
		owner = outer;
	}

	Handler handler = new WindowDismissHandler(this);

	@Override
	public void dismiss() {
		dismissWithAnimation(true);
	}

	private void hideViews() {
		owner.showLayout.setVisibility(View.INVISIBLE);
		owner.background.setVisibility(View.INVISIBLE);
	}

	public void dismissWithAnimation(boolean animate) {
		// Animation is skipped when it is turned off or when the hosting Activity is finishing.
		if (animate
				&& (!(owner.context instanceof Activity) || !((Activity)owner.context).isFinishing())) {
			if (owner.animType == 2) {
				float beginX = owner.showLayout.getX();
				ObjectAnimator anim = ObjectAnimator.ofFloat(owner.showLayout, "x", new float[] {
						beginX, beginX + owner.popupWidth });
				anim.setDuration(150);
				anim.addListener(new DismissFinishListener(this));
				anim.start();
			} else {
				float beginX = owner.showLayout.getX();
				ObjectAnimator anim = ObjectAnimator.ofFloat(owner.showLayout, "x", new float[] {
						beginX, beginX + owner.popupWidth });
				anim.setDuration(150);
				ObjectAnimator anim2 = ObjectAnimator.ofFloat(owner.showLayout, "x", new float[] {
						beginX + owner.popupWidth,
						beginX + owner.popupWidth - owner.contentWidth });
				anim2.setDuration(150);
				anim2.addListener(new DismissAnimationListener(this));
				AnimatorSet seq = new AnimatorSet();

				seq.play(anim2).after(anim);
				seq.start();
			}
		} else {
			hideViews();
			// The isShowing check stops a repeated immediate close from reaching super.dismiss
			// again.
			if (isShowing()) {
				super.dismiss();
			}
		}
	}
}
