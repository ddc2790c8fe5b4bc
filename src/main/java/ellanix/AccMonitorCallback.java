/*
 * Per-item callback for AppFilterManager.queryItems in AccMonitorLoadTask; it ignores each item it
 * receives.
 */
package ellanix;

class AccMonitorCallback implements AppItemCallback {
    final AccMonitorLoadTask loadTask;

    AccMonitorCallback(AccMonitorLoadTask accMonitorLoadTask) {
        this.loadTask = accMonitorLoadTask;
    }

    @Override
    public void onAppItem(AppItem appItem) {
    }
}
