/*
 * The deferred start step that DownloadMgrAdapter.startDownload hands to DownloadHelper's check.
 * Whether it runs at once or from the traffic dialog's OK button, it starts the captured download
 * through the adapter's service.
 */
package ellanix;

import com.daldato.lib.apkdownloader.DownloadInfo;

class DownloadStartCallback implements ActionCallback {

    final DownloadMgrAdapter adapter;
    final DownloadInfo info;
    final DownloadItem item;

    DownloadStartCallback(DownloadMgrAdapter adapter, DownloadInfo info, DownloadItem item) {
        this.adapter = adapter;
        this.info = info;
        this.item = item;
    }

    @Override
    public void onAction() {
        DownloadNotifier.startDownloadWithWarning(adapter.downloadService,
                info, item, false);
    }
}
