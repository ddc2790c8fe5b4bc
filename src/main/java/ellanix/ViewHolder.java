/*
 * Caches the child views of one download list row. DownloadMgrAdapter.newView looks them up once
 * when it inflates the row and stores this holder as the row's tag. bindView and the popup
 * builders then read the holder instead of searching the row again.
 */
package ellanix;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.ui.DxActionButton;

class ViewHolder {
    public View rootView;
    public ImageView icon;
    public TextView appName;
    public TextView status;
    public View actionPanel;
    public DxActionButton actionButton;
    public ProgressBar progress;
    public TextView appSize;
    public TextView appVersion;

    public ViewHolder(View v) {
        rootView = v;

        icon = (ImageView) v.findViewById(R.id.icon);
        appName = (TextView) v.findViewById(R.id.app_name);
        status = (TextView) v.findViewById(R.id.status);
        actionPanel = v.findViewById(R.id.action_panel);
        // The action button is looked up inside actionPanel, whose width also sets the size of the
        // row's action popup.
        actionButton = (DxActionButton) actionPanel.findViewById(R.id.action_first);
        progress = (ProgressBar) v.findViewById(R.id.progress);
        appSize = (TextView) v.findViewById(R.id.app_size);
        appVersion = (TextView) v.findViewById(R.id.app_version);
    }
}
