/*
 * Resume button in the paused-task popup: it restarts the download through startDownload, network
 * check included, then hides the popup.
 */
package ellanix;

import android.view.View;

class StartClickListener implements View.OnClickListener {

    final DownloadMgrAdapter adapter;
    final DownloadItem item;

    StartClickListener(DownloadMgrAdapter dmA, DownloadItem item) {
        adapter = dmA;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.startDownload(item);
        TapActionPopup.notifyVisibility(false);
    }
}
