/*
 * Settings screen with two switches: whether the float window is shown, and whether it is shown
 * only on the home screen. onCreate reads the is_from_quick_window extra, inflates the layout and
 * binds the views. It then loads the stored values from FloatWindowPrefs and registers this
 * activity as the change listener for both switches. onPreferenceChanged writes each change back,
 * updates the summary and reports a stats event. Turning the float window off when the screen was
 * opened from the quick window shows a confirm dialog instead, and the dialog's listeners are
 * given this activity.
 */
package com.daldato.optimizer.floatwindow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.common.ui.view.DxPreference;
import com.daldato.optimizer.ui.DxTitleBar;

import ellanix.BaseActivity;
import ellanix.CommonDialog;
import ellanix.QuickHelperEnableListener;
import ellanix.QuickHelperCancelListener;
import ellanix.QuickHelperDisableListener;
import ellanix.FloatWindowPrefs;
import ellanix.OverlayLifecycle;
import ellanix.PreferenceChangeListener;
import ellanix.StatsReporter;
import ellanix.TitleBarHelper;

public class QuickHelperSettingsActivity extends BaseActivity implements View.OnClickListener, OverlayLifecycle,
        PreferenceChangeListener {

    private DxPreference floatWindowSwitch;
    private DxPreference showOnlyOnHomeSwitch;
    /**
     * Only affects what happens when the main switch is turned off.
     */
    private boolean isFromQuickWindow;

    public static DxPreference getFloatWindowSwitch(QuickHelperSettingsActivity activity) {
        return activity.floatWindowSwitch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Defaults to false when the extra is absent.
        isFromQuickWindow = intent.getBooleanExtra("is_from_quick_window", false);

        setContentView(R.layout.quick_helper_settings);

        initViews();
        // Must run after initViews, because it uses the switch fields that initViews assigns.
        refreshSwitchStates();
    }

    private void initViews() {

        TitleBarHelper.setup(this, R.id.titlebar, R.string.fw_float_window_settings, this);
        DxTitleBar titleBar = (DxTitleBar)findViewById(R.id.titlebar);
        titleBar.applyDefaultStyle();

        floatWindowSwitch = (DxPreference)findViewById(R.id.quick_helper_float_window_switch);
        showOnlyOnHomeSwitch = (DxPreference)findViewById(R.id.quick_helper_show_only_on_home_switch);
        // Ties the home-only switch to the main float window switch.
        showOnlyOnHomeSwitch.setDependence(floatWindowSwitch);
    }

    private void refreshSwitchStates() {

        boolean isFloatWindowOn = FloatWindowPrefs.isFloatWindowOn(this);
        floatWindowSwitch.setChecked(isFloatWindowOn);
        // The summary mirrors the checked state, showing fw_is_on or fw_is_off.
        floatWindowSwitch.setSummary(getString(isFloatWindowOn ? R.string.fw_is_on : R.string.fw_is_off));
        floatWindowSwitch.setOnPrefenceChangeListener(this);

        boolean isShowOnlyOnHome = FloatWindowPrefs.isFloatWindowOnlyOnHome(this);
        showOnlyOnHomeSwitch.setChecked(isShowOnlyOnHome);
        showOnlyOnHomeSwitch.setSummary(getString(isShowOnlyOnHome ? R.string.fw_is_on : R.string.fw_is_off));
        showOnlyOnHomeSwitch.setOnPrefenceChangeListener(this);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onPreferenceChanged(DxPreference preference, Object newValue) {
        // A non-Boolean value throws ClassCastException here, and a null value throws
        // NullPointerException on unboxing.
        boolean on = (Boolean)newValue;

        if (preference == floatWindowSwitch) {
            // In this case nothing is saved and the summary is left unchanged; the dialog's OK,
            // cancel-button and dismiss listeners handle the choice.
            if (isFromQuickWindow && !on) {
                showCloseTipDialog();
            } else {
                FloatWindowPrefs.setFloatWindowOn(this, on);
                floatWindowSwitch.setSummary(getString(on ? R.string.fw_is_on : R.string.fw_is_off));
                if (on) {
                    // A stats event is sent only when the switch is turned on.
                    StatsReporter.getInstance(this).report(this, "taxi_superacc", "t_acc_fw_show", 1);
                }
            }
        } else if (preference == showOnlyOnHomeSwitch) {
            // The float window service is started with the new value in the extra.fw_is_only_home
            // extra before the preference is saved.
            Intent intent = new Intent(this, QuickHeplerFloatWindow.class);
            Bundle extras = new Bundle();
            extras.putBoolean("extra.fw_is_only_home", on);
            intent.putExtras(extras);
            this.startService(intent);

            FloatWindowPrefs.setFloatWindowOnlyOnHome(this, on);
            showOnlyOnHomeSwitch.setSummary(getString(on ? R.string.fw_is_on : R.string.fw_is_off));

            if (on) {
                StatsReporter.getInstance(this).report(this, "taxi_superacc", "t_acc_fw_show_h", 1);
            }
        }
    }

    /**
     * OK uses the disable listener, Cancel uses the enable listener, and dismissing the dialog
     * goes to the cancel listener.
     */
    private void showCloseTipDialog() {

        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(R.string.common_dialog_title_tip);
        dialog.setMessage(R.string.fw_float_window_close_tips);
        dialog.setOkButton(R.string.common_ok, new QuickHelperDisableListener(QuickHelperSettingsActivity.this));
        dialog.setCancelButton(R.string.common_cancel, new QuickHelperEnableListener(QuickHelperSettingsActivity.this));
        dialog.setOnCancelListener(new QuickHelperCancelListener(QuickHelperSettingsActivity.this));
        dialog.show();
    }
}
