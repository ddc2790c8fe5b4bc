/*
 * Drives one clean-up run. It first works out whether root or the accessibility service is
 * available. It then gathers a list of app items, either from the AccTaskHandler callback or from
 * a background update task that reports through onLoadStart, onItemChanged and onListReady. A
 * dialog from the callback may come next. Finally it hands the items to the accessibility
 * accelerator or to a KillProcessThread. Background results come back as handler messages 0
 * (process the list) and 1 (finish), so processItems and finish run on the handler's looper. start
 * must come first; reset clears the list, the receiver and the accelerator and allows the next
 * start.
 */
package ellanix;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daldato.optimizer.module.accelerate.accessbility.DXAccessibilityService;
import com.daldato.optimizer.module.accelerate.accessbility.OpenAccessibilityActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AccessibilityGuide implements AccelerateCallback, MessageCallback, AppListCallback {
    /**
     * One of the getState codes. checkAccessibility may refresh it, and onAccessibilityChanged
     * sets it to 3 or 2.
     */
    private int state;
    /**
     * Incremented once per onProcessEnd and reported by finish, except on the state-3 path with no
     * guide task.
     */
    private int clickCount;
    /**
     * Sum of KillWeight values of the collected items. processItems replaces it with the
     * callback's countProcesses result when that result is positive.
     */
    private int totalSize;
    private Dialog dialog;
    Handler handler;
    private Runnable guideTask;
    private Runnable checkTask;
    private List pendingItems;
    private boolean running;
    /**
     * Reset to 0 in init and onLoadStart. finish reports it instead of clickCount when no guide
     * task ran and state is 3.
     */
    int count;
    /**
     * These hold no clock times: startTime and endTime are samples of the first entry of
     * MemoryUtils.getMemoryInfo(), and duration is their absolute difference.
     */
    private int startTime;
    private int endTime;
    private int duration;
    /**
     * Always the application context, so the guide never keeps an Activity alive.
     */
    Context context;
    /**
     * Non-null only while registered for the accessibility connected/unconnected local broadcasts.
     */
    BroadcastReceiver connectReceiver;
    private AccessibilityAccelerator accelerator;
    private AccTaskHandler callback;

    public AccessibilityGuide(Context context) {
        this.running = false;
        this.context = context.getApplicationContext();
    }

    public AccessibilityGuide(Context context, AccTaskHandler callback) {
        this.running = false;
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void setCallback(AccTaskHandler callback) {
        this.callback = callback;
    }

    @Override
    public void onMessage(Message msg) {
        // Message 0 is posted by onListReady and message 1 by onResult. Routing them through the
        // handler moves the work onto the handler's looper.
        switch (msg.what) {
            case 0:
                processItems();
                break;

            case 1:
                finish();
                break;
        }
    }

    /**
     * The handler is created once, on the calling thread's looper or on the main looper if that
     * thread has none; later starts reuse it. Each call zeroes the counters, drops the list and
     * tasks, and re-reads state.
     */
    public final void init() {
        if (this.handler == null) {
            Looper looper = Looper.myLooper();
            if (looper == null) {
                looper = Looper.getMainLooper();
            }

            this.handler = new GuideHandler(this, looper);
        }

        this.totalSize = 0;
        this.clickCount = 0;
        this.count = 0;
        this.startTime = 0;
        this.endTime = 0;
        this.duration = 0;
        this.pendingItems = null;
        this.guideTask = null;
        this.checkTask = null;
        this.state = getState(this.context);
    }

    // 0: unsupported, 1: accessibility acceleration off, 2: on but service not connected,
    // 3: service connected, 4: root available
    public static int getState(Context context) {
        // 1 stays the result when there is no root, the service is supported, and SuperAccPrefs
        // reports acceleration off. Root gives 4 whether or not the service is supported.
        int moduleState = 1;
        boolean hasRoot = RootUtil.hasRootPermission();

        Context appContext = context.getApplicationContext();
        if (!hasRoot && !DXAccessibilityService.isSupported()) {
            moduleState = 0;
        } else if (hasRoot) {
            moduleState = 4;
        } else if (SuperAccPrefs.isAccServiceRun(appContext)) {
            // The service is started before its status is read. Status 1 maps to 3 (connected);
            // any other status maps to 2.
            DXAccessibilityService.startServiceIfSupported(appContext);
            moduleState = 1 != DXAccessibilityService.getServiceStatus(appContext) ? 2 : 3;
        }
        return moduleState;
    }

    public void start() {
        // Calls made while a run is active are ignored.
        if (!this.running) {
            this.running = true;
            this.init();
            if (this.callback != null) {
                // The flag starts true and is cleared only if the callback calls onCancel on
                // GuideCallbackConnected before setCallback returns. It is read once, so a later
                // cancel is not seen here.
                final AtomicBoolean ab = new AtomicBoolean(true);
                this.callback.setCallback(this.state, new GuideCallbackConnected(this, ab));
                if (!ab.get()) {
                    this.reset();
                } else {
                    // A list supplied by the callback is processed at once. Otherwise the
                    // callback's update task loads it in the background; if that task is null,
                    // postCheck falls back to a SuperAccUpdateThread.
                    this.pendingItems = this.callback.getItems();
                    if (this.pendingItems != null) {
                        this.processItems();
                    } else {
                        checkTask = this.callback.createUpdateTask(this);
                        this.postCheck();
                    }
                }
            } else {
                this.postCheck();
            }
        }
    }

    /**
     * Builds the default SuperAccUpdateThread only when no check task is set, passing this guide
     * as both of its listener arguments. The task always runs on the background pool.
     */
    private void postCheck() {
        if (this.checkTask == null) {
            this.checkTask = new SuperAccUpdateThread(this, this.context, this);
        }

        ThreadPools.getInstance().executeBkg(this.checkTask);
    }

    @Override
    public void onLoadStart() {
        // Clearing the list and counters here keeps a reload from adding to stale totals.
        if (this.pendingItems == null) {
            this.pendingItems = new ArrayList();
        }

        this.pendingItems.clear();
        this.totalSize = 0;
        this.clickCount = 0;
        this.count = 0;
    }

    @Override
    public void onItemChanged(AppItem appInfo3, int i) {
        if (this.pendingItems == null) {
            this.pendingItems = new ArrayList();
        }

        // Only items that are not enabled, are system apps, and are not already listed are
        // collected, using AppItem equality. Each one adds its kill weight to totalSize.
        if (!appInfo3.enabled && appInfo3.systemApp && !this.pendingItems.contains(appInfo3)) {
            this.totalSize += KillWeight.getKillWeight(this.context, appInfo3.packageName);
            this.pendingItems.add(appInfo3);
        }
    }

    @Override
    public void onListReady(List list) {
        // The passed list is ignored; the items gathered in onItemChanged are used once the
        // handler delivers message 0.
        this.handler.sendEmptyMessage(0);
    }

    /**
     * Example: weights summing to 40 with countProcesses returning 5 reports 5; a result of 0
     * keeps 40. checkTask is cleared in both branches so the next postCheck builds a new thread.
     */
    private void processItems() {
        if (this.pendingItems != null && !this.pendingItems.isEmpty()) {
            if (this.callback != null) {
                int count = this.callback.countProcesses(this.pendingItems);
                if (count > 0) {
                    this.totalSize = count;
                }
            }

            this.checkTask = null;
            this.showDialog();
        } else {
            this.checkTask = null;
            this.finish();
        }
    }

    /**
     * If the callback cancels inside createDialog, the run resets. A CommonDialog is switched to
     * layout mode 2 and the flow waits for GuideCallbackDialog to continue or cancel. A null or
     * other dialog goes straight on.
     */
    protected void showDialog() {
        if (this.callback != null) {
            final AtomicBoolean ab = new AtomicBoolean(true);
            dialog = this.callback.createDialog(this.pendingItems, this.totalSize, new GuideCallbackDialog(this, ab));
            if (!ab.get()) {
                this.reset();
            } else if (dialog != null && dialog instanceof CommonDialog) {
                ((CommonDialog) dialog).applyLayoutMode(2);
            } else {
                this.checkAccessibility();
            }
        } else {
            this.checkAccessibility();
        }
    }

    /**
     * A guide in state 2 rechecks when the service now reports 1. State 1 opens settings only if a
     * callback enables step 1; state 2 opens settings unless a callback disables step 2. After
     * settings open, the flow resumes in onAccessibilityChanged through the receiver.
     */
    final void checkAccessibility() {
        if (this.state == 2 && 1 == DXAccessibilityService.getServiceStatus(this.context)) {
            this.state = getState(this.context);
        }

        switch (this.state) {
            case 1:
                if (this.callback != null && this.callback.isEnabled(1)) {
                    this.openAccessibilitySettings(false);
                    return;
                }
                break;
            case 2:
                if (this.callback == null || this.callback.isEnabled(2)) {
                    this.openAccessibilitySettings(false);
                    return;
                }
                break;
        }

        if (this.pendingItems != null && !this.pendingItems.isEmpty()) {
            this.startGuide();
        } else {
            this.finish();
        }
    }

    /**
     * The receiver is registered only for the guided flow (isOpenMainPage false) and only once.
     * FLAG_ACTIVITY_NEW_TASK is needed because the context is the application context.
     */
    public final void openAccessibilitySettings(boolean isOpenMainPage) {
        if (this.connectReceiver == null && !isOpenMainPage) {
            this.connectReceiver = new AccessibilityStateReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.acc.accessibility.connected");
            filter.addAction("action.acc.accessibility.unconnected");
            LocalBroadcastHelper.getInstance(this.context).registerReceiver(this.connectReceiver, filter);
        }

        Intent intent = new Intent(this.context, OpenAccessibilityActivity.class);
        intent.putExtra("extra.is_open_main_page", isOpenMainPage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    protected void onAccessibilityChanged(boolean isConnected) {
        // A connected broadcast counts as state 3 only if the service status is also 1; any other
        // case becomes 2. Without a callback the flag stays true and the run continues.
        if (isConnected && 1 == DXAccessibilityService.getServiceStatus(this.context)) {
            this.state = 3;
        } else {
            this.state = 2;
        }

        final AtomicBoolean ab = new AtomicBoolean(true);
        if (this.callback != null) {
            this.callback.removeCallback(this.state, new GuideCallbackSkip(this, ab));
        }

        if (!ab.get()) {
            this.reset();
        } else if (this.pendingItems == null || this.pendingItems.isEmpty()) {
            this.finish();
        } else {
            this.startGuide();
        }
    }

    private void startGuide() {
        // If reset ran in the meantime, running is false and the guide resets again instead of
        // starting.
        if (this.running) {
            if (this.callback != null) {
                startTime = this.currentValue();
                guideTask = this.callback.createTask(this.state, this.pendingItems, this);
                // A non-null task from the callback runs on the UI pool. Otherwise showGuide runs,
                // with the floating window chosen by callback.isRunning(), or always on without a
                // callback.
                if (guideTask == null) {
                    this.showGuide(this.callback.isRunning());
                } else {
                    ThreadPools.getInstance().executeUi(this.guideTask);
                }
            } else {
                this.showGuide(true);
            }
        } else {
            this.reset();
        }
    }

    private void showGuide(boolean useFloatWin) {
        // Only state 3 uses the accessibility accelerator. Every other state, including 4, falls
        // back to a KillProcessThread on the background pool. Both report back through
        // onProcessEnd and onResult.
        if (3 == this.state) {
            this.accelerator = new AccessibilityAccelerator(this.context);
            this.accelerator.start(this.pendingItems, null, useFloatWin, new ScanCallbackAdapter(this));
        } else {
            this.showFallback();
        }
    }

    private void showFallback() {
        ThreadPools.getInstance().executeBkg(new KillProcessThread(this.context, this.pendingItems, this));
    }

    @Override
    public void onProcessStart(String packageName) {
    }

    @Override
    public void onProcessEnd(String packageName) {
        ++this.clickCount;
    }

    @Override
    public void onProgress(long curr, long total) {
    }

    @Override
    public void onResult(boolean result) {
        // Posting message 1 makes finish run on the handler's looper, whichever thread reports the
        // result.
        this.handler.sendEmptyMessage(1);
    }

    @Override
    public void onProcessSkipped(String packageName) {
    }

    @Override
    public void onFinished(int n) {
    }

    /**
     * The result is reported only when a callback exists, and the guide always resets afterwards.
     * Example: samples of 1200 at start and 1500 at finish give a duration of 300.
     */
    private void finish() {
        if (this.callback != null) {
            this.endTime = this.currentValue();
            this.duration = Math.abs(this.endTime - this.startTime);
            int clickCount = this.clickCount;
            if (this.guideTask == null && 3 == this.state) {
                clickCount = this.count;
            } else {
                this.guideTask = null;
            }

            this.callback.reportProgress(this.state, this.pendingItems, clickCount, this.totalSize, this.duration);
        }

        this.reset();
    }

    /**
     * Each step checks for null, so repeated calls do nothing extra. Clearing running lets start
     * run again; the handler is kept.
     */
    public void reset() {
        if (this.pendingItems != null) {
            this.pendingItems.clear();
            this.pendingItems = null;
        }

        if (this.connectReceiver != null) {
            LocalBroadcastHelper.getInstance(this.context).unregisterReceiver(this.connectReceiver);
            this.connectReceiver = null;
        }

        if (this.accelerator != null) {
            this.accelerator.stop();
            this.accelerator = null;
        }

        this.running = false;
    }

    private int currentValue() {
        return MemoryUtils.getMemoryInfo()[0];
    }
}
