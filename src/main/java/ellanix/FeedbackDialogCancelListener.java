/*
 * Gives the same outcome as the cancel button when the dialog itself is cancelled, for example by
 * the back key. RESULT_CANCELED is set before finish so that it reaches the caller.
 */
package ellanix;

import android.app.Activity;
import android.content.DialogInterface;

class FeedbackDialogCancelListener implements DialogInterface.OnCancelListener {

	final FeedbackFragment fragment;

	FeedbackDialogCancelListener(FeedbackFragment feedbackFragment) {
		fragment = feedbackFragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		fragment.getActivity().setResult(Activity.RESULT_CANCELED);
		fragment.getActivity().finish();
	}
}
