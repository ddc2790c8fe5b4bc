/*
 * Action callback that starts the shortcut's download through DownloadNotifier, passing its
 * downloader, info, listener and false. It then sets the static recState to 2, doing the same work
 * as ShortcutRetryCallback.
 */
package ellanix;

import com.daldato.optimizer.module.accelerate.SuperAccRecShortcut;

public class ShortcutInstallCallback implements ActionCallback {
    final SuperAccRecShortcut shortcut;

    public ShortcutInstallCallback(SuperAccRecShortcut shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public void onAction() {
        DownloadNotifier.startDownloadWithWarning(SuperAccRecShortcut.getDownloader(shortcut), SuperAccRecShortcut.getDownloadInfo(shortcut), SuperAccRecShortcut.getDownloadListener(shortcut), false);
        SuperAccRecShortcut.recState = 2;
    }
}
