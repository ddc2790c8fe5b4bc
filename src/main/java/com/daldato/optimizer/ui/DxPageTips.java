package com.daldato.optimizer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.StyleableIds;

/**
 * A tips bar across a page (layout dx_page_tips_common): a message and, when buttonText is set,
 * a button label at its end. The whole bar is one click target. The appearance attribute picks
 * its colour: blue (default), green or red.
 */
public class DxPageTips extends LinearLayout {
    private static final int APPEARANCE_GREEN = 1;
    private static final int APPEARANCE_RED = 2;

    public DxPageTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.dx_page_tips_common, this, true);
        TextView messageView = (TextView) findViewById(R.id.tips_message);
        TextView buttonView = (TextView) findViewById(R.id.tips_open_button);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.DxPageTips);
        int appearance = a.getInt(StyleableIds.DxPageTips_appearance, 0);
        CharSequence message = a.getText(StyleableIds.DxPageTips_message);
        CharSequence buttonText = a.getText(StyleableIds.DxPageTips_buttonText);
        a.recycle();

        int color = R.color.common_blue_tips;
        if (appearance == APPEARANCE_GREEN) {
            color = R.color.common_green_tips;
        } else if (appearance == APPEARANCE_RED) {
            color = R.color.common_red_tips;
        }
        setBackgroundColor(getResources().getColor(color));
        messageView.setText(message);
        buttonView.setText(buttonText);
        buttonView.setVisibility(TextUtils.isEmpty(buttonText) ? GONE : VISIBLE);
    }
}
