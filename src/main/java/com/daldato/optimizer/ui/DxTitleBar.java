package com.daldato.optimizer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.StyleableIds;

/**
 * A screen's title bar: a logo, which is the back control, the title and a settings button that
 * shows only with a listener (layout dx_titlebar).
 * The attributes title and logo set the first title and replace the back logo.
 */
public class DxTitleBar extends LinearLayout {
    private ImageView logoView;
    private TextView titleView;
    private View settingsView;

    public DxTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.dx_titlebar, this, true);
        logoView = (ImageView) findViewById(R.id.logo);
        titleView = (TextView) findViewById(R.id.title);
        settingsView = findViewById(R.id.settings);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.DxTitleBar);
        CharSequence title = a.getText(StyleableIds.DxTitleBar_title);
        Drawable logo = a.getDrawable(StyleableIds.DxTitleBar_logo);
        a.recycle();
        if (title != null) {
            titleView.setText(title);
        }
        if (logo != null) {
            logoView.setImageDrawable(logo);
        }
    }

    /**
     * Gives the bar the title bar background most screens use.
     */
    public void applyDefaultStyle() {
        setBackgroundResource(R.drawable.dx_titlebar_bkg);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setLogoClickListener(View.OnClickListener listener) {
        logoView.setOnClickListener(listener);
    }

    /**
     * Shows the settings button with the listener; null hides it.
     */
    public void setSettingsClickListener(View.OnClickListener listener) {
        settingsView.setOnClickListener(listener);
        settingsView.setVisibility(listener != null ? VISIBLE : GONE);
    }
}
