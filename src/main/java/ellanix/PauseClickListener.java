/*
 * Pause button in the running-task popup: it asks the adapter's download service to pause the
 * captured task. A RemoteException is logged rather than thrown, and the popup is hidden either
 * way.
 */
package ellanix;

import android.os.RemoteException;
import android.view.View;

class PauseClickListener implements View.OnClickListener {

    final DownloadMgrAdapter adapter;
    final DownloadItem item;

    PauseClickListener(DownloadMgrAdapter dmA, DownloadItem item) {
        adapter = dmA;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        try {
            adapter.downloadService.pauseDownload(item.info);
        } catch (RemoteException e) {
            Logger.error("DownloadMgrAdapter", "failed to pauseTask", e);
        }
        TapActionPopup.notifyVisibility(false);
    }
}
