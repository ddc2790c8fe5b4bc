/*
 * Background step of the monitor screen. It queries item details for the given apps, stores the
 * current mode in the presenter's selectedMode, and only then asks the activity to update its
 * list.
 */
package ellanix;

import com.daldato.optimizer.module.accelerate.util.AppAccMonitorActivity;

import java.util.ArrayList;

class AccMonitorLoadTask implements Runnable {
    final ArrayList list;
    final AccMonitorPresenter presenter;

    AccMonitorLoadTask(AccMonitorPresenter accMonitorPresenter, ArrayList apps) {
        this.presenter = accMonitorPresenter;
        this.list = apps;
    }

    @Override
    public void run() {
        AppFilterManager.getInstance(this.presenter.context).queryItems(this.list, new AccMonitorCallback(this));
        this.presenter.selectedMode = this.presenter.readMode();
        AppAccMonitorActivity.updateList(this.presenter.activity);
    }
}
