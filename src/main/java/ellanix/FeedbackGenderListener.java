package ellanix;

import com.daldato.optimizer.module.feedback.view.FeedbackSpinnerFrameView;

public class FeedbackGenderListener implements SpinnerSelectListener
{
	final FeedbackSpinnerFrameView view;

	public FeedbackGenderListener(FeedbackSpinnerFrameView genderSpinner)
	{
		view = genderSpinner;
	}

	@Override
	public void onItemSelected(int position) {
		FeedbackSpinnerFrameView.applyGender(view, position);
		
	}



}
