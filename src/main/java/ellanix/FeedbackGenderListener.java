/*
 * Passes each gender spinner selection, as its position, to FeedbackSpinnerFrameView.updateGender
 * for the view given at construction.
 */
package ellanix;

import com.daldato.optimizer.module.feedback.view.FeedbackSpinnerFrameView;

public class FeedbackGenderListener implements OnItemSelectedListener
{
	final FeedbackSpinnerFrameView view;

	public FeedbackGenderListener(FeedbackSpinnerFrameView genderSpinner)
	{
		view = genderSpinner;
	}

	@Override
	public void onItemSelected(int position) {
		FeedbackSpinnerFrameView.updateGender(view, position);
		
	}



}
