/*
 * Empties the presenter's app list, then starts a new app load that reports back to the presenter.
 * Clearing first keeps items from an earlier load out of the list.
 */
package ellanix;

class AccMonitorClearTask implements Runnable {
    final AccMonitorPresenter presenter;

    AccMonitorClearTask(AccMonitorPresenter accMonitorPresenter) {
        this.presenter = accMonitorPresenter;
    }

    @Override
    public void run() {
        this.presenter.appList.clear();
        AppFilterManager.getInstance(this.presenter.context).loadApps(true, false, false, this.presenter);
    }
}
