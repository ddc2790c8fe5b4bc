/*
 * OK handler for DownloadHelper's traffic warning dialog: it saves the no-prompt choice, then runs
 * the deferred action.
 */
package ellanix;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

final class TrafficWarningClickListener implements View.OnClickListener {
    
    final Context context;
    final CheckBox checkBox;
    final ActionCallback callback;

    TrafficWarningClickListener(Context context, CheckBox cb,
            ActionCallback callback) {
        this.context = context;
        checkBox = cb;
        this.callback = callback;
    }

    /**
     * The choice is stored inverted: a checked box saves false, so isPromptEnabled later returns
     * false and checkNetworkAndStart skips the dialog.
     */
    @Override
    public void onClick(View v) {
        // v is "OK" button
        DownloadPrefs.setTrafficWarningEnabled(context, !checkBox.isChecked());
        callback.onAction();
    }
}
