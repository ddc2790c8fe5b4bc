/*
 * The worker-thread body of a submission. It calls submitFeedback with the fields that
 * FeedbackSubmitListener copied in, stores the result, then sends message 0 to the fragment's
 * handler.
 */
package ellanix;

class FeedbackSendRunnable implements Runnable {

	final FeedbackSubmitListener listener;

	FeedbackSendRunnable(FeedbackSubmitListener feedbackSubmitListener) {
		listener = feedbackSubmitListener;
	}

	@Override
	public void run() {
		listener.fragment.result = listener.fragment.submitFeedback(
				listener.fragment.age,
				listener.fragment.gender,
				listener.fragment.content,
				listener.fragment.contact);
		// The signal must follow the assignment above, or the handler could read an old result.
		listener.fragment.handler.sendEmptyMessage(0);

	}
}
