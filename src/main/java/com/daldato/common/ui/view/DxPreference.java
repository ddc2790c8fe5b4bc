package com.daldato.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;

import java.util.ArrayList;

import ellanix.PreferenceChangeListener;
import ellanix.StyleableIds;

/**
 * One row of a settings screen (layout dx_preference): a name with an optional summary under it.
 * A row of type checkbox also shows an on/off toggle; a tap flips it and tells the
 * PreferenceChangeListener. Other rows just run their click listener.
 */
public class DxPreference extends LinearLayout {
    private static final int TYPE_CHECKBOX = 1;

    private final TextView nameView;
    private final TextView summaryView;
    private final ImageView toggleView;
    private final int type;
    private boolean checked;
    private PreferenceChangeListener changeListener;
    private final ArrayList<DxPreference> dependents = new ArrayList<DxPreference>();

    public DxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.dx_preference, this, true);
        nameView = (TextView) findViewById(R.id.name);
        summaryView = (TextView) findViewById(R.id.summary);
        toggleView = (ImageView) findViewById(R.id.toggle);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.DxPreference);
        nameView.setText(a.getText(StyleableIds.DxPreference_name));
        CharSequence summary = a.getText(StyleableIds.DxPreference_summary);
        type = a.getInt(StyleableIds.DxPreference_type, 0);
        boolean enabled = a.getBoolean(StyleableIds.DxPreference_enabled, true);
        a.recycle();

        setSummary(summary);
        toggleView.setVisibility(type == TYPE_CHECKBOX ? VISIBLE : GONE);
        showChecked();
        setEnabled(enabled);
    }

    public void setName(int resId) {
        nameView.setText(resId);
    }

    /**
     * An empty summary hides the summary line.
     */
    public void setSummary(CharSequence summary) {
        summaryView.setText(summary);
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the toggle without telling the change listener. Rows depending on this one are enabled
     * only while it is checked.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        showChecked();
        for (DxPreference dependent : dependents) {
            dependent.setEnabled(checked);
        }
    }

    /**
     * Makes this row usable only while the other row is checked.
     */
    public void setDependence(DxPreference preference) {
        preference.dependents.add(this);
        setEnabled(preference.isChecked());
    }

    public void setOnPrefenceChangeListener(PreferenceChangeListener listener) {
        changeListener = listener;
    }

    /**
     * A checkbox row flips first and tells the change listener the new state; then the click
     * listener runs.
     */
    @Override
    public boolean performClick() {
        if (type == TYPE_CHECKBOX) {
            setChecked(!checked);
            if (changeListener != null) {
                changeListener.onPreferenceChanged(this, Boolean.valueOf(checked));
            }
        }
        return super.performClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        float alpha = enabled ? 1f : 0.4f;
        nameView.setAlpha(alpha);
        summaryView.setAlpha(alpha);
        toggleView.setAlpha(alpha);
    }

    private void showChecked() {
        toggleView.setImageResource(checked ? R.drawable.dx_toggle_button_on : R.drawable.dx_toggle_button_off);
    }
}
