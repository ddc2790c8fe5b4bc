/*
 * Cancel button handler that dismisses the dialog and then finishes the shortcut, so the dialog is
 * gone before the screen closes.
 */
package ellanix;

import android.view.View;

import com.daldato.optimizer.module.accelerate.SuperAccRecShortcut;

public class ShortcutCancelClickListener implements View.OnClickListener
{
    final SuperAccRecShortcut shortcut;
    final CommonDialog dialog;

    public ShortcutCancelClickListener(SuperAccRecShortcut superAccRecShortcut,CommonDialog commonDialog)
    {

        shortcut = superAccRecShortcut;
        dialog = commonDialog;
        return;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        shortcut.finish();
    }
}
