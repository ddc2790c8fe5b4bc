/*
 * Download button handler that dismisses the dialog and then starts the download with the
 * shortcut's own download info. It passes a ShortcutRetryCallback, whose action restarts the
 * download through DownloadNotifier and sets the static recState to 2.
 */
package ellanix;

import android.view.View;

import com.daldato.optimizer.module.accelerate.SuperAccRecShortcut;

public class ShortcutDownloadClickListener implements View.OnClickListener
{
    final SuperAccRecShortcut shortcut;
    final CommonDialog dialog;

    public ShortcutDownloadClickListener(SuperAccRecShortcut superAccRecShortcut,CommonDialog commonDialog)
    {
        shortcut = superAccRecShortcut;
        dialog = commonDialog;
        return;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        ShortcutRetryCallback shortcutRetryCallback = new ShortcutRetryCallback(this);
        SuperAccRecShortcut.startDownload(shortcut, SuperAccRecShortcut.getDownloadInfo(shortcut), shortcutRetryCallback);
        return;
    }
}
