/*
 * Collects feedback in a CommonDialog and posts it over HTTP. FeedbackSubmitListener copies the
 * inputs into this fragment's fields and starts FeedbackSendRunnable on a new thread. That thread
 * calls submitFeedback, stores the result and signals the handler, and FeedbackHandler then calls
 * finishWithResult. On failure the inputs are saved, on success they are cleared, and the activity
 * finishes in both cases.
 */
package ellanix;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.utils.DxHttpClient;
import com.daldato.optimizer.module.feedback.view.FeedbackSpinnerFrameView;
import com.daldato.optimizer.module.feedback.view.NewFeedbackFrameView;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment {

    NewFeedbackFrameView feedbackFrame;
	/**
	 * Age and gender stay 0 until the spinner supplies a value, and submitFeedback leaves a zero
	 * age or gender out of the request.
	 */
	int age = 0;
	String contact;
	int gender = 0;
	/**
	 * The handler is created with the fragment, so the signal from the worker thread is handled on
	 * the looper of the thread that constructed it.
	 */
	Handler handler = new FeedbackHandler(this);
	/**
	 * The worker thread writes "ok" or "fail" here before it signals the handler.
	 */
	String result;
	CommonDialog progressDialog;
	String content;
	FeedbackSpinnerFrameView spinnerFrame;
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The dialog survives view recreation, so only the first call creates it.
		if (progressDialog == null) {
            progressDialog = new CommonDialog(getActivity());
        }
        progressDialog.setTitle(R.string.feedback_title);
        contentView = inflater.inflate(R.layout.new_feedback_view, null);
		// The fragment adds no view of its own; contentView is shown inside the dialog once
		// initViews runs.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews needs contentView from onCreateView, so it must run after it. The dialog is
		// shown only after its buttons are wired.
		initViews();
		progressDialog.show();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void initViews() {

		spinnerFrame = (FeedbackSpinnerFrameView) contentView
				.findViewById(R.id.spinner_frame);
		feedbackFrame = (NewFeedbackFrameView) contentView
				.findViewById(R.id.feedback_frame);

		// Restoring refills the inputs that an earlier failed submission saved.
		spinnerFrame.restore();
		feedbackFrame.restoreInputs();

        progressDialog.setContentView(contentView);
        progressDialog.setOkButtonDirect(R.string.button_text_submit, new FeedbackSubmitListener(this));
        progressDialog.setCancelButton(android.R.string.cancel, new FeedbackCancelClickListener(this));
        progressDialog.setOnCancelListener(new FeedbackDialogCancelListener(this));
	}

	public void finishWithResult(String result) {
		// Only the exact string "ok" counts as success; any other value takes the failure path. A
		// null value here would throw.
		if (result.equals("ok")) {
			showSuccess();
		} else {
			showFailure();
		}

		// getActivity returns null once the fragment is detached.
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	private void showSuccess() {
		feedbackFrame.clearInputs();
		spinnerFrame.reset();
		AppContextHolder.showToast(R.string.toast_ask_question_success, Toast.LENGTH_SHORT);
	}

	private void showFailure() {
		feedbackFrame.saveInputs();
		spinnerFrame.save();
		AppContextHolder.showToast(R.string.toast_ask_question_failed, Toast.LENGTH_SHORT);
	}

	public String submitFeedback(int age, int gender, String content,
			String contact) {

		// The result stays "fail" unless the response passes both header checks below.
		String result = "fail";

		String strUrl = "http://sandbox.feedback.example:8080/feedback_front/advise"
				+ "?option=save&token=" + DeviceIdProvider.getInstallId(getActivity()) + "&age="
				+ age + "&gender=" + gender + "&contact=" + contact;

		StringBuilder urlBD = new StringBuilder();
		urlBD.append("http://fbapi.feedback.example:80/feedback/advise" + "?option=save&token="+DeviceIdProvider.getInstallId(getActivity()));

		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

		// Example: with age 0, gender 0 and contact "a b", only the token and "&contact=a+b" are
		// added to the query.
		if (age > 0) {
			urlBD.append("&age=" + age);
		}

		if (gender != 0) {
			urlBD.append("&gender=" + gender);
		}

		// Only the contact text is URL-encoded, as a UTF-8 form pair; the numeric fields need no
		// encoding.
		if (!TextUtils.isEmpty(contact)) {
			pairs.add(new BasicNameValuePair("contact", contact));
			urlBD.append("&" + URLEncodedUtils.format(pairs, "UTF-8"));
		}

		try {

			// This is a blocking network call. This method runs on the worker thread that
			// FeedbackSubmitListener starts.
			String jsonStr = DxHttpClient.getInstance().postText(getActivity(), urlBD.toString(),
					buildFeedbackJson(content), "UTF-8", null, false);

			if (!TextUtils.isEmpty(jsonStr)) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);

					JSONObject responseObj = jsonObj
							.getJSONObject("responseHeader");
					// Missing keys fall back to "404" and "fail", so an incomplete header counts
					// as failure. A missing responseHeader throws, which also leaves "fail".
					String errCode = responseObj.optString("errcode", "404");
					String status = responseObj.optString("status", "fail");

					if (status.equals("ok") && errCode.equals("200")) {
						result = "ok";
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = "fail";
		}

		return result;
	}

	/**
	 * Builds the POST body {"request":{"content":...,"content-type":"text/plain"}}, or returns
	 * null if building it throws.
	 */
	private String buildFeedbackJson(String content) {
		String postRequest = null;

		try {
			JSONObject contentObj = new JSONObject();
			contentObj.put("content", content);
			contentObj.put("content-type", "text/plain");

			JSONObject requestObj = new JSONObject();
			requestObj.put("request", contentObj);

			postRequest = requestObj.toString();

		} catch (Exception e) {

		}

		return postRequest;
	}

}
