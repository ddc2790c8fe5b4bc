/*
 * Click listener that closes the download activity it was given by calling finish on it, whatever
 * view was clicked.
 */
package ellanix;

import android.view.View;

import com.daldato.optimizer.update.DownloadActivity;

public class FinishClickListener2 implements View.OnClickListener {
    final DownloadActivity activity;

    public FinishClickListener2(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
