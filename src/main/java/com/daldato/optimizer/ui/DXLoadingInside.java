package com.daldato.optimizer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;

/**
 * What a page shows in place of its content while that loads (layout dx_loading_inside): a
 * running loading bar over a "Loading" line that can carry the percent done.
 */
public class DXLoadingInside extends LinearLayout {
    private final TextView loadingText;

    public DXLoadingInside(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.dx_loading_inside, this, true);
        loadingText = (TextView) findViewById(R.id.tv_loading);
    }

    /**
     * Shows the percent (0 to 100) loaded so far.
     */
    public void setProgress(int percent) {
        loadingText.setText(getResources().getString(R.string.common_loading_with_percent, percent));
    }
}
