package com.daldato.optimizer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.StyleableIds;

/**
 * The button bar at the foot of a page (layout dx_page_bottom_button): one wide button, with a
 * check box before it when showCheckbox is set. Text and click listener go to the button.
 */
public class DXPageBottomButton extends LinearLayout {
    private final Button button;

    public DXPageBottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.dx_page_bottom_button, this, true);
        button = (Button) findViewById(R.id.button);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.DxPageBottomButton);
        CharSequence text = a.getText(StyleableIds.DxPageBottomButton_text);
        boolean showCheckbox = a.getBoolean(StyleableIds.DxPageBottomButton_showCheckbox, false);
        a.recycle();

        button.setText(text);
        findViewById(R.id.checkbox).setVisibility(showCheckbox ? VISIBLE : GONE);
    }

    public void setText(CharSequence text) {
        button.setText(text);
    }

    /**
     * The listener runs when the button is clicked.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
