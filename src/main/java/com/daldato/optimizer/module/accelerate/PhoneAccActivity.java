/*
 * Shown when launched: it reads the caller's extras, records a stat when extra_from_91 is set, and
 * branches on AccessibilityGuide.getState. States 1 and 2 can show a tip dialog whose OK, Cancel
 * and key listeners are built around this activity, and every other path finishes at once.
 * runAccelerateFrom is a static bridge that lets other classes call the private runAccelerate,
 * which opens the accessibility settings through an AccessibilityGuide.
 */
package com.daldato.optimizer.module.accelerate;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.AccessibilityGuide;
import ellanix.BaseActivity;
import ellanix.CommonDialog;
import ellanix.PhoneAccCancelClickListener;
import ellanix.PhoneAccDialogHandler;
import ellanix.PhoneAccKeyListener;
import ellanix.PhoneAccLaunchClickListener;
import ellanix.StatsReporter;
import ellanix.SuperAccPrefs;

/**
 * 电话加速弹框
 */
public class PhoneAccActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent mIntent = getIntent();
		int mFrom = mIntent.getIntExtra("extra.from", -1);
		
		// Carries flags on to the guide dialog's OK listener. Only extra_from_91 is copied into it
		// here.
		Intent mAccUaIntent = new Intent();
		
		boolean from91 = mIntent.getBooleanExtra("extra_from_91", false);
		if (from91) {
			StatsReporter.getInstance(PhoneAccActivity.this).report(PhoneAccActivity.this, "superacc", "pa_f91", 1);
			mAccUaIntent.putExtra("extra_from_91", true);
		}
		
		// States 1 and 2 differ only in the message. State 2 passes killed=true and so gets the
		// killed-service text.
		switch (AccessibilityGuide.getState(this)) {
		case 0:
			finish();
			break;
		case 1:
			if (showGuide) {
				showGuideDialog(mAccUaIntent, false);
			} else {
				finish();
			}
			break;
		case 2:
			if (showGuide) {
				showGuideDialog(mAccUaIntent, true);
			} else {
				finish();
			}
			break;
		default:
			// Any other state finishes without showing anything. The extra.from value 21 also
			// counts a stat.
			if (mFrom == 21) {
				StatsReporter.getInstance(PhoneAccActivity.this).count("superacc", "pa_lp_d", 1);
			}
			finish();
			break;
		}
		
		// finish() does not end onCreate, so this reset to -1 runs on every branch of the switch.
		SuperAccPrefs.setHomeGuideDialogTime(PhoneAccActivity.this, -1l);
	}
    
	private boolean showGuide = false;

	public static final String[] protectedPackages = new String[] {
			"com.nd.android.pandahome2",
			"com.nd.android.smarthome", };

	public static void runAccelerateFrom(PhoneAccActivity activity, Intent accIntent) {
		activity.runAccelerate(accIntent);
	}

	private void showGuideDialog(Intent accIntent, boolean killed) {
		CommonDialog dialog = new CommonDialog(this);

		dialog.setTitle(R.string.common_dialog_title_tip);
		if (killed) {
			dialog.setMessage(R.string.superacc_guide_dialog_for_killed_msg);
		} else {
			dialog.setMessage(R.string.superacc_reguide_for_low_power);
		}
		dialog.setOkButton(R.string.common_switch_on, new PhoneAccLaunchClickListener(this, accIntent, dialog));
		dialog.setCancelButton(R.string.common_cancel, new PhoneAccCancelClickListener(this, dialog));
		dialog.setOnKeyListener(new PhoneAccKeyListener(this));

		// The dialog needs a live window, so it is not shown once the activity is already
		// finishing.
		if (!isFinishing()) {
			dialog.show();
		}
	}

	private void runAccelerate(Intent mAccUaIntent) {
		AccessibilityGuide accGuide = new AccessibilityGuide(this, new PhoneAccDialogHandler(this));
		accGuide.openAccessibilitySettings(false);
	}
}
