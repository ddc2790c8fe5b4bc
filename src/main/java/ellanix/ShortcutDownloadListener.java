package ellanix;

import com.daldato.optimizer.module.accelerate.SuperAccRecShortcut;

/**
 * Relays download progress and the final result into the shortcut's state.
 */
public class ShortcutDownloadListener extends DownloadListener {
    final SuperAccRecShortcut shortcut;

    public ShortcutDownloadListener(SuperAccRecShortcut shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public void onQueued(boolean joined, int state) {
    }

    @Override
    public void onNamedProgress(String pkgName, long downloaded, long total, int state) {
    }

    @Override
    public void onProgress(long downloaded, long total, int state) {
        // Each state is written through to the shortcut's state.
        SuperAccRecShortcut.setRecStateFrom(shortcut, state);
    }

    @Override
    public void onDownloadEnd(String path, boolean success, int state, String msg, int reason) {
        // Success writes the state and then forces the static state to 6. It also reports two stats
        // and builds an intent from the serialized info.
        if (success) {
            SuperAccRecShortcut.setRecStateFrom(shortcut, state);
            SuperAccRecShortcut.recState = 6;
            StatsReporter.getInstance(shortcut).report("sh_rec", "sh_dl_su", 1);
            StatsReporter.getInstance(shortcut).report("sh_rec", "sh_dl_is", 1);
            IntentFactory.startInstall(shortcut, SuperAccRecShortcut.getDownloadInfo(shortcut).serialize());
        } else {
            // Failure writes only the state, and the static state is left as it was.
            SuperAccRecShortcut.setRecStateFrom(shortcut, state);
        }
    }
}
