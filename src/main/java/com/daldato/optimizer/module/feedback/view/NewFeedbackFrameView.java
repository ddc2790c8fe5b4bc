/*
 * Feedback text form with a message field and a contact field, both looked up once inflation
 * finishes. Getters and setters pass straight through to the fields. saveInputs stores both values
 * trimmed in FeedbackPrefs, restoreInputs puts the stored text back, and clearInputs empties both
 * the fields and the stored copies.
 */
package com.daldato.optimizer.module.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.FeedbackPrefs;

public class NewFeedbackFrameView extends RelativeLayout {
    private EditText feedbackInput;
    private EditText contactInput;

    public NewFeedbackFrameView(Context context) {
        super(context);
    }

    public NewFeedbackFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewFeedbackFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The fields are set only here, so every other method needs the view to be inflated first.
        feedbackInput = (EditText) findViewById(R.id.feedback);
        contactInput = (EditText) findViewById(R.id.contact);
    }

    /**
     * Returns the field's live Editable rather than a snapshot, so later typing shows through it.
     */
    public CharSequence getFeedback() {
        return feedbackInput.getText();
    }

    public CharSequence getContact() {
        return contactInput.getText();
    }

    public void setFeedback(CharSequence feedback) {
        feedbackInput.setText(feedback);
    }

    public void setContact(CharSequence contact) {
        contactInput.setText(contact);
    }

    public void clearInputs() {
        feedbackInput.setText(null);
        contactInput.setText(null);

        Context context = getContext();
        FeedbackPrefs.saveContent(context, null);
        FeedbackPrefs.saveContact(context, null);
    }

    public void saveInputs() {
        Context context = getContext();
        // Values are trimmed when saved, so restoring drops any leading or trailing whitespace the
        // user typed.
        FeedbackPrefs.saveContent(context, getFeedback().toString().trim());
        FeedbackPrefs.saveContact(context, getContact().toString().trim());
    }

    public void restoreInputs() {
        Context context = getContext();
        setFeedback(FeedbackPrefs.loadContent(context));
        setContact(FeedbackPrefs.loadContact(context));
    }
}
