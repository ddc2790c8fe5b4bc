/*
 * Drives the app accelerate monitor screen. start clears the app list and triggers an app load on
 * the UI pool. Loaded items arrive in onItemChanged, and onListReady signals the activity's
 * handler with message 0. runUpdate then sends the selected system apps either to a background
 * item query through AccMonitorLoadTask or to an accessibility scan, whose onResult updates the
 * activity list. The static helpers give the activity access to private members.
 */
package ellanix;

import android.content.Context;

import com.daldato.optimizer.module.accelerate.accessbility.DXAccessibilityService;
import com.daldato.optimizer.module.accelerate.util.AppAccMonitorActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccMonitorPresenter implements AccelerateCallback, AppListCallback {
    final AppAccMonitorActivity activity;
    ArrayList appList;
    Context context;
    private int currentMode;
    private AccessibilityAccelerator scanner;
    int selectedMode;

    public static ArrayList getSelectedApps(AccMonitorPresenter presenter) {
        return presenter.filterSelected();
    }

    public static void runUpdate(AccMonitorPresenter presenter) {
        presenter.update();
    }

    public AccMonitorPresenter(AppAccMonitorActivity activity, Context context) {
        this.activity = activity;
        this.context = null;
        this.appList = new ArrayList();
        this.context = context.getApplicationContext();
    }

    public void start() {
        ThreadPools.getInstance().executeUi(new AccMonitorClearTask(this));
    }

    private void update() {
        this.currentMode = readMode();
        int serviceStatus = DXAccessibilityService.getServiceStatus(this.context);
        ArrayList apps = filterSelected();
        // Root takes priority. Without root, service status 1 with force kill available starts a
        // scan. Status 0 or 2, or force kill unavailable, loads directly. Any other status while
        // force kill is available starts neither path.
        if (RootUtil.hasRootPermission()) {
            loadAndShow(apps);
        } else if (serviceStatus == 1 && SuperAccPrefs.isKillForceAvailable(this.context)) {
            startScan(apps);
        } else if (serviceStatus == 0 || serviceStatus == 2 || !SuperAccPrefs.isKillForceAvailable(this.context)) {
            showListDirect(apps);
        }
    }

    private void startScan(ArrayList labels) {
        this.scanner = new AccessibilityAccelerator(this.context);
        this.scanner.start(labels, null, true, this);
    }

    private void loadAndShow(ArrayList labels) {
        ThreadPools.getInstance().executeBkg(new AccMonitorLoadTask(this, labels));
    }

    private void showListDirect(ArrayList labels) {
        loadAndShow(labels);
    }

    final int readMode() {
        // The mode is the first element of MemoryUtils.getMemoryInfo().
        return MemoryUtils.getMemoryInfo()[0];
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onProcessStart(String appLabel) {
    }

    @Override
    public void onProcessSkipped(String appLabel) {
    }

    @Override
    public void onProcessEnd(String appLabel) {
    }

    @Override
    public void onListReady(List apps) {
        AppAccMonitorActivity.getHandler(this.activity).obtainMessage(0).sendToTarget();
    }

    @Override
    public void onProgress(long killed, long max) {
    }

    @Override
    public void onResult(boolean successful) {
        StatsReporter.getInstance(this.context).report("superacc", "pa_screen_ct", Integer.valueOf(1));
        AppAccMonitorActivity.updateList(this.activity);
    }

    @Override
    public void onFinished(int count) {
    }

    @Override
    public void onItemChanged(AppItem appItem, int position) {
        // Keeps only disabled system apps and skips items already in the list, so repeated change
        // events for one item add it once.
        if (!appItem.enabled && appItem.systemApp && !this.appList.contains(appItem)) {
            this.appList.add(appItem);
        }
    }

    /**
     * Builds a new list holding the appList entries flagged as system apps; appList itself is not
     * changed.
     */
    private ArrayList filterSelected() {
        ArrayList selected = new ArrayList();
        Iterator it = this.appList.iterator();
        while (it.hasNext()) {
            AppItem item = (AppItem) it.next();
            if (item.systemApp) {
                selected.add(item);
            }
        }
        return selected;
    }
}
