/*
 * Open button in the installed-app popup: it launches the captured item's package through the
 * adapter, then hides the popup.
 */
package ellanix;

import android.view.View;

class LaunchClickListener implements View.OnClickListener {

    final DownloadMgrAdapter adapter;
    final DownloadItem item;

    LaunchClickListener(DownloadMgrAdapter dmA, DownloadItem item) {
        adapter = dmA;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.launchApp(item);
        TapActionPopup.notifyVisibility(false);
    }
}
