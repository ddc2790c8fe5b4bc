/*
 * Passes each age spinner selection, as its position, to FeedbackSpinnerFrameView.updateAge for
 * the view given at construction.
 */
package ellanix;

import com.daldato.optimizer.module.feedback.view.FeedbackSpinnerFrameView;

public class FeedbackAgeListener implements OnItemSelectedListener {

    final FeedbackSpinnerFrameView view;

	public FeedbackAgeListener(FeedbackSpinnerFrameView ageSpinner) {
		view = ageSpinner;
	}

	@Override
	public void onItemSelected(int position) {
		FeedbackSpinnerFrameView.updateAge(view, position);
		
	}

	

}
