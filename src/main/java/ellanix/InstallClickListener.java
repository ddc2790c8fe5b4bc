/*
 * Install button in the downloaded-app popup: it passes the captured item to the adapter's
 * installApk, then hides the popup.
 */
package ellanix;

import android.view.View;

class InstallClickListener implements View.OnClickListener {

    final DownloadMgrAdapter adapter;
    final DownloadItem item;

    InstallClickListener(DownloadMgrAdapter dmA, DownloadItem item) {
        adapter = dmA;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.installApk(item);
        TapActionPopup.notifyVisibility(false);
    }
}
