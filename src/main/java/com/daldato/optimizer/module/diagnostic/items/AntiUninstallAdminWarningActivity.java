/*
 * Warning screen opened after protection is first enabled. onCreate builds a dialog with a title,
 * a message and a cancel button that has no click handler, then hands dismissal to a listener
 * built with this activity.
 */
package com.daldato.optimizer.module.diagnostic.items;

import android.os.Bundle;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.AntiUninstallDismissListener;
import ellanix.BaseActivity;
import ellanix.CommonDialog;

public class AntiUninstallAdminWarningActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(R.string.anti_uninstall_dialog_title);
        dialog.setMessage(R.string.anti_uninstall_dialog_msg);
        dialog.setCancelButton(R.string.anti_uninstall_dialog_cancel, null);
        // Every way of closing the dialog, the cancel button included, reaches this listener.
        dialog.setOnDismissListener(new AntiUninstallDismissListener(this));
        dialog.show();
    }
}
