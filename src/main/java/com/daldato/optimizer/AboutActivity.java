/*
 * Shows the about screen with a title bar in the common blue color and closes the activity when
 * the title bar's close action fires.
 */
package com.daldato.optimizer;

import android.os.Bundle;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.ui.DxTitleBar;

import ellanix.BaseActivity;
import ellanix.OverlayLifecycle;
import ellanix.TitleBarHelper;

public class AboutActivity extends BaseActivity implements OverlayLifecycle {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        // This activity is passed as the OverlayLifecycle listener, so the title bar's close
        // action reaches onClose.
        TitleBarHelper.setup(this, R.id.titlebar, R.string.about_title, this);
        DxTitleBar titlebar = ((DxTitleBar) findViewById(R.id.titlebar));
        titlebar.applyDefaultStyle();
        titlebar.setBackgroundColor(getResources().getColor(
                R.color.common_blue));
    }

    @Override
    public void onClose() {
        finish();
    }

}
