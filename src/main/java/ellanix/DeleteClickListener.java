/*
 * Delete button in the installed-app popup: it calls the adapter's deleteTask for the captured
 * item, then hides the popup.
 */
package ellanix;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final DownloadMgrAdapter adapter;
    final DownloadItem item;

    DeleteClickListener(DownloadMgrAdapter dmA, DownloadItem item) {
        adapter = dmA;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.deleteTask(item);
        TapActionPopup.notifyVisibility(false);
    }
}
