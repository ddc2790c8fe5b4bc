/*
 * Download button handler for the dialog. It shows a toast, starts the download after a network
 * check and records the click. It then dismisses the dialog and finishes the shortcut.
 */
package ellanix;

import android.view.View;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.module.accelerate.SuperAccRecShortcut;

public class ShortcutDialogClickListener implements View.OnClickListener
{
    final SuperAccRecShortcut shortcut;
    final ActionCallback callback;
    final CommonDialog dialog;

    public ShortcutDialogClickListener(SuperAccRecShortcut superAccRecShortcut,ActionCallback actionCallback,CommonDialog commonDialog)
    {
        shortcut = superAccRecShortcut;
        callback = actionCallback;
        dialog = commonDialog;
        return;
    }

    @Override
    public void onClick(View view)
    {
        // When the static recState is 4, a fixed string resource is shown. Any other state formats
        // the download info's app name into the update download message.
        if(SuperAccRecShortcut.recState == 4)
        {
            AppContextHolder.showToast(R.string.app_mgr_home_market_downing_resume, 0);
        }
        else
        {
            AppContextHolder.showToast(shortcut.getString(R.string.update_download_message,SuperAccRecShortcut.getDownloadInfo(shortcut).appName), 0);
        }
        DownloadHelper.checkNetworkAndStart(shortcut, 3460300L, false, callback);
        StatsReporter.getInstance(shortcut).report("sh_rec","sh_ci_dl",1);
        dialog.dismiss();
        shortcut.finish();
        return;
    }
}
