/*
 * Watches the download list adapter. When the adapter has no tasks left, it hides the list, shows
 * the empty views and clears the stored downloading flag.
 */
package ellanix;

import android.database.DataSetObserver;
import android.view.View;

import com.daldato.optimizer.download.DownloadMgrActivity;

public class EmptyListObserver extends DataSetObserver {
  final DownloadMgrActivity activity;

  public EmptyListObserver(DownloadMgrActivity paramDownloadMgrActivity)
  {
    this.activity = paramDownloadMgrActivity;
  }

  @Override
  public void onChanged() {
    // A count above 0 changes nothing here; this observer never makes the list visible again.
    if (DownloadMgrActivity.getAdapter(this.activity).getTaskCount() == 0) {
      DownloadMgrActivity.getDownloadListView(this.activity).setVisibility(View.GONE);
      DownloadMgrActivity.getEmptyView(this.activity).setVisibility(View.VISIBLE);
      DownloadMgrActivity.getEmptyHintView(this.activity).setVisibility(View.VISIBLE);
      DownloadPrefs.setDownloading(this.activity, false);
    }
  }
}
