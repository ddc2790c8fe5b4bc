/*
 * Cancel button in the paused-task popup: it deletes the captured task through the adapter's
 * deleteTask, then hides the popup.
 */
package ellanix;

import android.view.View;

class RemoveTaskClickListener implements View.OnClickListener {

    final DownloadMgrAdapter adapter;
    final DownloadItem item;

    RemoveTaskClickListener(DownloadMgrAdapter dmA, DownloadItem item) {
        adapter = dmA;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.deleteTask(item);
        TapActionPopup.notifyVisibility(false);
    }
}
