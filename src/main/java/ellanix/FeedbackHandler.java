/*
 * Runs finishWithResult on the handler's thread once the worker signals. It sets the activity
 * result to RESULT_OK whatever the outcome, and it ignores the message's contents.
 */
package ellanix;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class FeedbackHandler extends Handler {

	final FeedbackFragment fragment;

	FeedbackHandler(FeedbackFragment feedbackFragment) {
		fragment = feedbackFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.getActivity() != null) {
			fragment.getActivity().setResult(Activity.RESULT_OK);
		}
		fragment.finishWithResult(fragment.result);
	}
}
