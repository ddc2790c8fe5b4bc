/*
 * Dialog button handler that dismisses the dialog and finishes the shortcut. When the static
 * recState is 4, it first deletes the file at the download info's save path and sets recState to
 * 6.
 */
package ellanix;

import android.view.View;

import com.daldato.lib.apkdownloader.DownloadInfo;
import com.daldato.optimizer.module.accelerate.SuperAccRecShortcut;

import java.io.File;

public class ShortcutInstallClickListener implements View.OnClickListener
{
    final SuperAccRecShortcut shortcut;
    final CommonDialog dialog;
    final DownloadInfo info;

    public ShortcutInstallClickListener(SuperAccRecShortcut superAccRecShortcut,CommonDialog commonDialog,DownloadInfo downloadInfo)
    {
        shortcut = superAccRecShortcut;
        dialog = commonDialog;
        info = downloadInfo;

    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        if(SuperAccRecShortcut.recState == 4)
        {
            File oldFile = new File(info.savePath);
            // The result of delete is ignored, so recState becomes 6 even when the file remains.
            oldFile.delete();
            SuperAccRecShortcut.recState = 6;

        }
        shortcut.finish();
    }
}
