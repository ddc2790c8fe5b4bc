package ellanix;

import com.daldato.optimizer.module.feedback.view.FeedbackSpinnerFrameView;

public class FeedbackAgeListener implements SpinnerSelectListener {

    final FeedbackSpinnerFrameView view;

	public FeedbackAgeListener(FeedbackSpinnerFrameView ageSpinner) {
		view = ageSpinner;
	}

	@Override
	public void onItemSelected(int position) {
		FeedbackSpinnerFrameView.applyAge(view, position);
		
	}

	

}
