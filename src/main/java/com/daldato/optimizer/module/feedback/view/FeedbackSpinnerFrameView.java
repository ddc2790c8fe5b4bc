/*
 * Feedback form section with two buttons that pick an age bracket and a gender from choice
 * dialogs. Each choice is kept as an index into parallel arrays: display names loaded from
 * resources, and fixed values returned by getAge and getGender. An index of -1 means nothing is
 * chosen. save, restore and reset store or clear these indexes through FeedbackPrefs.
 */
package com.daldato.optimizer.module.feedback.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.ChoiceDialog;
import ellanix.FeedbackAgeListener;
import ellanix.FeedbackGenderListener;
import ellanix.FeedbackPrefs;

import java.util.Locale;

public class FeedbackSpinnerFrameView extends LinearLayout implements View.OnClickListener {

    /**
     * Age categories.
     */
    private static final int[] AGE_VALUES = new int[] {
            12,
            16,
            22,
            30,
            40,
            50,
            60
    };

    /**
     * Gender categories.
     */
    private static final int[] GENDER_VALUES = new int[] {
            1,
            -1
    };

    /**
     * -1 means no selection; any other value must be valid for both the names array and the values
     * array.
     */
    private int ageIndex = -1;
    private int genderIndex = -1;

    private Button ageSpinner;
    private Button genderSpinner;

    private String[] ageNames;
    private String[] genderNames;

    /**
     * Static entry points to the private setters; passing -1 brings back the placeholder label.
     */
    public static void updateAge(FeedbackSpinnerFrameView view, int index) {
        view.setAge(index);
    }

    public static void updateGender(FeedbackSpinnerFrameView view, int index) {
        view.setGender(index);
    }

    public FeedbackSpinnerFrameView(Context context) {
        super(context);
    }

    public FeedbackSpinnerFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadSpinnerArrays();

        ageSpinner = (Button) findViewById(R.id.age_spinner);
        ageSpinner.setOnClickListener(this);
        genderSpinner = (Button) findViewById(R.id.gender_spinner);
        genderSpinner.setOnClickListener(this);
    }

    private void loadSpinnerArrays() {
        Resources res = getResources();
        ageNames = res.getStringArray(R.array.feedback_age_array);
        genderNames = res.getStringArray(R.array.feedback_gender_array);

        // Names come from localized resources, so a translation with a different item count would
        // misalign the indexes. This fails fast at inflation and includes the locale in the
        // message.
        if (ageNames.length != AGE_VALUES.length) {
            throw new RuntimeException("Bad state! Age name array and value array "
                    + "has different size. Locale: " + Locale.getDefault());
        }

        if (genderNames.length != GENDER_VALUES.length) {
            throw new RuntimeException("Bad state! Gender name array and value array "
                    + "has different size. Locale: " + Locale.getDefault());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.age_spinner:
                showAgeDialog();
                break;
            case R.id.gender_spinner:
                showGenderDialog();
                break;
            default:
                break;
        }
    }

    private void showAgeDialog() {
        ChoiceDialog dialog = new ChoiceDialog(getContext());
        dialog.setTitle(R.string.feedback_age_spinner);
        // The current index preselects an item; -1 is passed through when nothing is chosen.
        dialog.setItems(ageNames).setSelectedIndex(ageIndex);
        dialog.setOnItemSelectedListener(new FeedbackAgeListener(this));
        dialog.show();
    }

    private void showGenderDialog() {
        ChoiceDialog dialog = new ChoiceDialog(getContext());
        dialog.setTitle(R.string.feedback_gender_spinner);
        dialog.setItems(genderNames).setSelectedIndex(genderIndex);
        dialog.setOnItemSelectedListener(new FeedbackGenderListener(this));
        dialog.show();
    }

    /**
     * Check this before getAge, which indexes the values array directly and would throw for -1.
     */
    public boolean hasAge() {
        return ageIndex != -1;
    }

    /**
     * Example: index 2 returns 22.
     */
    public int getAge() {
        return AGE_VALUES[ageIndex];
    }

    private void setAge(int newAgeIndex) {
        ageIndex = newAgeIndex;
        if (ageIndex == -1) {
            ageSpinner.setText(R.string.feedback_age_spinner);
        } else {
            ageSpinner.setText(ageNames[ageIndex]);
        }
    }

    public boolean hasGender() {
        return genderIndex != -1;
    }

    /**
     * Index 0 returns 1, and index 1 returns -1.
     */
    public int getGender() {
        return GENDER_VALUES[genderIndex];
    }

    private void setGender(int newGenderIndex) {
        genderIndex = newGenderIndex;
        if (genderIndex == -1) {
            genderSpinner.setText(R.string.feedback_gender_spinner);
        } else {
            genderSpinner.setText(genderNames[genderIndex]);
        }
    }

    /**
     * Sets both indexes and both stored values to -1.
     */
    public void reset() {
        ageIndex = -1;
        genderIndex = -1;

        Context context = getContext();
        FeedbackPrefs.saveAge(context, -1);
        FeedbackPrefs.saveGender(context, -1);
    }

    /**
     * Stores indexes, not values, so restore relies on the arrays keeping the same order.
     */
    public void save() {
        Context context = getContext();
        FeedbackPrefs.saveAge(context, ageIndex);
        FeedbackPrefs.saveGender(context, genderIndex);
    }

    /**
     * Goes through the setters so the labels update. With nothing stored, -1 shows the
     * placeholders. It must run after inflation, because the setters use the buttons.
     */
    public void restore() {
        Context context = getContext();
        setAge(FeedbackPrefs.loadAge(context, -1));
        setGender(FeedbackPrefs.loadGender(context, -1));
    }
}
