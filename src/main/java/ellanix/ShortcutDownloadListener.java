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
    public void onQueued(boolean connected, int code) {
    }

    @Override
    public void onNamedProgress(String url, long downloaded, long progress, int total) {
    }

    @Override
    public void onProgress(long downloaded, long totalSize, int progress) {
        // Each progress value is written through to the shortcut's state.
        SuperAccRecShortcut.setRecStateFrom(shortcut, progress);
    }

    @Override
    public void onDownloadEnd(String url, boolean successful, int size, String downloadPath, int lastError) {
        // Success writes the size and then forces the static state to 6. It also reports two stats
        // and builds an intent from the serialized info.
        if (successful) {
            SuperAccRecShortcut.setRecStateFrom(shortcut, size);
            SuperAccRecShortcut.recState = 6;
            StatsReporter.getInstance(shortcut).report("sh_rec", "sh_dl_su", 1);
            StatsReporter.getInstance(shortcut).report("sh_rec", "sh_dl_is", 1);
            IntentFactory.startInstall(shortcut, SuperAccRecShortcut.getDownloadInfo(shortcut).serialize());
        } else {
            // Failure writes only the size, and the static state is left as it was.
            SuperAccRecShortcut.setRecStateFrom(shortcut, size);
        }
    }
}
