/*
 * Submit handler for the feedback dialog. It checks the network and non-empty content, copies the
 * inputs into the fragment, then hands the request to FeedbackSendRunnable on a new thread.
 */
package ellanix;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.mobilesecurity.accelerate.R;

class FeedbackSubmitListener implements View.OnClickListener {

	final FeedbackFragment fragment;

	FeedbackSubmitListener(FeedbackFragment feedbackFragment) {
		fragment = feedbackFragment;
	}

	@Override
	public void onClick(View v) {
		// With no network it shows a toast and finishes the activity without attempting to send.
		if (!NetworkUtils.isNetworkConnected(fragment.getActivity())) {
			Toast.makeText(fragment.getActivity(),
					R.string.toast_ask_question_failed_net,
					Toast.LENGTH_SHORT).show();
			fragment.getActivity().finish();
		} else {
			String content = fragment.feedbackFrame.getFeedback().toString()
					.trim();
			// Content made only of whitespace trims to empty, so the toast is shown and the dialog
			// stays open.
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(fragment.getActivity(),
						R.string.toast_feedback_content_empty,
						Toast.LENGTH_SHORT).show();
			} else {
				fragment.content = content;

				fragment.contact = fragment.feedbackFrame.getContact()
						.toString().trim();

				// When the spinner has no age, the field keeps its earlier value, which is 0 at
				// first; gender works the same way.
				if (fragment.spinnerFrame.hasAge()) {
					fragment.age = fragment.spinnerFrame.getAge();
				}

				if (fragment.spinnerFrame.hasGender()) {
					fragment.gender = fragment.spinnerFrame.getGender();
				}

				// Button 1 is disabled before the thread starts and stays off while the request
				// runs.
				fragment.progressDialog.setButtonEnabled(1, false);
				new Thread(new FeedbackSendRunnable(this)).start();
			}
		}
	}
}
