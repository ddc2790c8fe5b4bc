package com.daldato.optimizer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.StyleableIds;

/**
 * A list row's action: an icon over a short label (layout dx_action_button), clicked as one.
 * From a layout the attributes icon and label give the first action.
 */
public class DxActionButton extends LinearLayout {
    private ImageView iconView;
    private TextView labelView;

    public DxActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.DxActionButton);
        Drawable icon = a.getDrawable(StyleableIds.DxActionButton_icon);
        CharSequence label = a.getText(StyleableIds.DxActionButton_label);
        a.recycle();
        iconView.setImageDrawable(icon);
        labelView.setText(label);
    }

    /**
     * A button made in code, such as for a tap popup; it comes with margin layout params of the
     * standard action size.
     */
    public DxActionButton(Context context, Drawable icon, String label, View.OnClickListener listener) {
        super(context);
        init(context);
        setLayoutParams(new ViewGroup.MarginLayoutParams(
                getResources().getDimensionPixelSize(R.dimen.common_action_button_width),
                getResources().getDimensionPixelSize(R.dimen.common_action_button_height)));
        setAction(icon, label, listener);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.dx_action_bkg);
        LayoutInflater.from(context).inflate(R.layout.dx_action_button, this, true);
        iconView = (ImageView) findViewById(R.id.icon);
        labelView = (TextView) findViewById(R.id.label);
    }

    /**
     * Shows this action and makes a click run the listener (the view clicked is this button).
     */
    public void setAction(Drawable icon, String label, View.OnClickListener listener) {
        iconView.setImageDrawable(icon);
        labelView.setText(label);
        setOnClickListener(listener);
    }
}
