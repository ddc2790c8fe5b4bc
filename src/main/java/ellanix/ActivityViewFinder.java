/*
 * Implements ViewFinder by passing each id lookup straight to the wrapped FindViewHost's
 * findViewById.
 */
package ellanix;

import android.view.View;

class ActivityViewFinder implements ViewFinder {

	final FindViewHost activity;

	ActivityViewFinder(FindViewHost activity) {
		super();
		this.activity = activity;
	}

	@Override
	public View findView(int id) {
		return activity.findViewById(id);
	}

}
