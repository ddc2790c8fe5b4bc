/*
 * Action callback that restarts the download through DownloadNotifier, using the shortcut held by
 * the parent listener. Afterwards it sets the static recState to 2, as ShortcutInstallCallback
 * does.
 */
package ellanix;

import com.daldato.optimizer.module.accelerate.SuperAccRecShortcut;

class ShortcutRetryCallback implements ActionCallback {
    final ShortcutDownloadClickListener parent;

    ShortcutRetryCallback(ShortcutDownloadClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAction() {
        DownloadNotifier.startDownloadWithWarning(SuperAccRecShortcut.getDownloader(parent.shortcut), SuperAccRecShortcut.getDownloadInfo(parent.shortcut), SuperAccRecShortcut.getDownloadListener(parent.shortcut), false);
        SuperAccRecShortcut.recState = 2;
    }
}
