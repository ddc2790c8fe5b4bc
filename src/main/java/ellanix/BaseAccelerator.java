/*
 * Shared driver for one kill run. start checks accessibility support, sets the "super_acc"
 * preference, loads the apps, creates the worker and calls the subclass's begin; stop calls
 * stopAccelerate and clears the preference. Worker callbacks arrive through the
 * KillProgressListener methods. These look up the AppItem by package and post it to
 * CallbackHandler, so the subclass hooks run on the handler's thread. Progress goes straight to
 * the callback.
 */
package ellanix;

import android.content.Context;
import android.os.Handler;

import com.daldato.optimizer.module.accelerate.accessbility.DXAccessibilityService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class BaseAccelerator implements KillProgressListener {
    protected int total = 0;
    protected int finished = 0;
    protected Context context;
    protected HashMap appMap = new HashMap();
    protected ArrayList pkgNames = new ArrayList();
    protected ArrayList appList = new ArrayList();
    protected ArrayList pendingList = new ArrayList();
    protected SuperAccManager worker;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this
     * object, so that thread must have one.
     */
    protected Handler handler = new CallbackHandler(this);
    protected AccelerateCallback listener;

    public BaseAccelerator(Context context) {
        this.context = context;
    }

    public final void start(List topApps, List pendingApps, AccelerateCallback callback) {
        if (!DXAccessibilityService.isSupported()) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        PrefUtils.setBoolean("super_acc", true);
        listener = callback;
        loadApps(topApps, pendingApps);
        startWorker();
        begin();
    }

    /**
     * topApps must hold AppItem items. Duplicate packages count twice in total while appMap keeps
     * the last one.
     */
    private void loadApps(List topApps, List pendingApps) {
        // Every list is cleared first, so a repeated start holds only the new apps; topApps must
        // be non-null, pendingApps may be null.
        appMap.clear();
        pkgNames.clear();
        appList.clear();
        pendingList.clear();
        if (pendingApps != null) {
            pendingList.addAll(pendingApps);
        }
        Iterator iter = topApps.iterator();

        while (iter.hasNext()) {
            AppItem app = (AppItem) iter.next();
            appMap.put(app.packageName, app);
            pkgNames.add(app.packageName);
            appList.add(app);
        }
        setTotal(pkgNames.size());
    }

    private void setTotal(int total) {
        this.total = total;
    }

    boolean isWorkerRunning() {
        // False when no worker was created; otherwise the result of handing pkgNames and this
        // listener to worker.start.
        return worker == null ? false : worker.start(pkgNames, this);
    }

    private void startWorker() {
        // With no apps the worker stays null and CheckAccessRunnable is never posted.
        if (appList == null || appList.size() == 0 || context == null) {
            return;
        }
        worker = new SuperAccManager(context);
        ThreadPools.getInstance().executeUi(new CheckAccessRunnable(this));
    }

    @Override
    public void onPackageStart(String pkg) {
        if (handler == null)
            return;
        // Events for packages not in appMap are dropped without notifying the callback.
        AppItem app = (AppItem) appMap.get(pkg);
        if (app != null) {
            if (listener != null) {
                listener.onProcessStart(pkg);
            }
            handler.obtainMessage(1, app).sendToTarget();
        }
    }

    @Override
    public void onPackageKilled(String s) {
        if (handler == null)
            return;

        AppItem appinfo = (AppItem) appMap.get(s);
        if (appinfo != null) {
            if (listener != null) {
                listener.onProcessEnd(s);
            }
            handler.obtainMessage(2, appinfo).sendToTarget();
        }
    }

    @Override
    public void onProgress(long progress, long total) {
        // Progress is forwarded on the caller's thread, not through the handler.
        if (listener != null) {
            listener.onProgress(progress, total);
        }
    }

    @Override
    public void onFinished(boolean flag) {
        handler.obtainMessage(3, Boolean.valueOf(flag)).sendToTarget();
    }

    @Override
    public void onPackageSkipped(String pkg) {
        // The callback hears every skip before the appMap lookup, so unknown packages are still
        // reported.
        if (listener != null) {
            listener.onProcessSkipped(pkg);
        }

        if (handler == null)
            return;

        AppItem appinfo = (AppItem) appMap.get(pkg);
        if (appinfo != null) {
            handler.obtainMessage(4, appinfo).sendToTarget();
        }
    }

    public final void stop() {
        stopAccelerate();
        PrefUtils.setBoolean("super_acc", false);
    }

    protected abstract void begin();

    protected abstract void stopAccelerate();

    protected abstract void onAppKilling(AppItem appInfo3);

    protected abstract void onAppKilled(AppItem appInfo3);

    protected abstract void onAppSkipped(AppItem appInfo3);

    protected abstract void onFinished2(boolean flag);

}
