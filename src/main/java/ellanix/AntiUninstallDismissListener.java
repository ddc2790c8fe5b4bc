/*
 * Finishes the AntiUninstallAdminWarningActivity whenever its dialog is dismissed, so the warning
 * screen closes together with its dialog.
 */
package ellanix;

import android.content.DialogInterface;

import com.daldato.optimizer.module.diagnostic.items.AntiUninstallAdminWarningActivity;

public class AntiUninstallDismissListener implements DialogInterface.OnDismissListener {

    AntiUninstallAdminWarningActivity activity;

	public AntiUninstallDismissListener(AntiUninstallAdminWarningActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.activity.finish();
	}
	
	
}
