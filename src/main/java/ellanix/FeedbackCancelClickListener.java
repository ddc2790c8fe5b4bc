/*
 * Handles the feedback dialog's cancel button. It sets RESULT_CANCELED on the host activity and
 * then finishes it, so the caller sees a cancel.
 */
package ellanix;

import android.app.Activity;
import android.view.View;

class FeedbackCancelClickListener implements View.OnClickListener {

	final FeedbackFragment fragment;

	FeedbackCancelClickListener(FeedbackFragment feedbackFragment) {
		fragment = feedbackFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().setResult(Activity.RESULT_CANCELED);
		fragment.getActivity().finish();
	}
}
