/*
 * Listens for clicks on a title bar and forwards every click to the given OverlayLifecycle's
 * onClose, no matter which view was clicked.
 */
package ellanix;

import android.view.View;

import com.daldato.optimizer.ui.DxTitleBar;

public class TitleBarClickListener implements View.OnClickListener {
    final DxTitleBar titleBar;
    final ellanix.OverlayLifecycle listener;
    public TitleBarClickListener(DxTitleBar titleBar,ellanix.OverlayLifecycle listener) {
        this.titleBar = titleBar;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClose();
    }
}
