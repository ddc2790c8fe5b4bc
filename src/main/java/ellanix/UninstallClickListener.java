/*
 * Delete button in the not-installed popup: it calls the adapter's deleteTask for the captured
 * item, then hides the popup.
 */
package ellanix;

import android.view.View;

class UninstallClickListener implements View.OnClickListener {

    final DownloadMgrAdapter adapter;
    final DownloadItem item;

    UninstallClickListener(DownloadMgrAdapter dmA, DownloadItem item) {
        adapter = dmA;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.deleteTask(item);
        TapActionPopup.notifyVisibility(false);
    }
}
