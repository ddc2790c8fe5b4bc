/*
 * An accessibility service that forwards window-state events to an AccessibilityEventMonitor, plus
 * static helpers that test support, open the system accessibility settings and report service
 * status. onCreate builds the monitor and registers a local-broadcast command receiver.
 * onServiceConnected narrows events to one package and announces the connection with a local
 * broadcast. Events reach the monitor only when the API level is at least 16, monitoring has been
 * switched on through setMonitoring, the window passes isTargetWindowEvent and the named process
 * is still running.
 */
package com.daldato.optimizer.module.accelerate.accessbility;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import ellanix.AccessibilityCommandReceiver;
import ellanix.AccessibilityEventBroadcaster;
import ellanix.AccessibilityEventListener;
import ellanix.AccessibilityEventMonitor;
import ellanix.AccessibilityHelper;
import ellanix.LocalBroadcastHelper;
import ellanix.RootUtil;
import ellanix.RunningServiceUtils;
import ellanix.StatsReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DXAccessibilityService extends AccessibilityService {
	/**
	 * Off until setMonitoring turns it on. Cleared again when the watched process is found gone.
	 */
	private boolean monitoring = false;
	private AccessibilityEventMonitor accelerateHelper;
	private static boolean serviceConnected = false;

	/**
	 * Window ids seen so far. isTargetWindowEvent grows this list and uses it to filter repeats.
	 */
	private ArrayList windowIds = new ArrayList();
	private AccessibilityCommandReceiver actionReceiver;
	private AccessibilityEventListener listener = new AccessibilityEventBroadcaster(this);

	public static ArrayList getWindowIds(DXAccessibilityService service) {
		return service.windowIds;
	}

	public static boolean dispatchListenerFrom(DXAccessibilityService service, int source, AccessibilityEventListener listener) {
		return service.dispatchListener(source, listener);
	}

	public static boolean setMonitoring(DXAccessibilityService service, boolean monitoring) {
		service.monitoring = monitoring;
		return monitoring;
	}

	public static AccessibilityEventListener getListener(DXAccessibilityService service) {
		return service.listener;
	}

	public static void stopFrom(DXAccessibilityService service) {
		service.stop();
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (!isSupported())
			return;

		if (!monitoring)
			return;

		if (!isTargetWindowEvent(event))
			return;

		// Looks for the process name without the :dxopt suffix, which getServiceStatus tests
		// separately.
		if (!isProcessRunning(getApplicationContext(), "com.baidu.mobilesecurity.accelerate")) {
			monitoring = false;
			// host process is gone: stop monitoring and report it
			reportStopped(getApplicationContext());
			return;
		}

		accelerateHelper.onAccessibilityEvent(event);
	}

	private void reportStopped(Context context) {
		StatsReporter.getInstance(context).count("superacc", "pa_ui_stop", 1);
	}

	/**
	 * Accepts only window-state changes that have a source. A single recorded id that matches
	 * passes every time, and a new id is added and passes. A repeat is rejected once two or more
	 * ids are recorded. Example: windows 7, 7, 9, 7 give true, true, true, false, leaving the list
	 * as [7, 9].
	 */
	@TargetApi(14)
	private boolean isTargetWindowEvent(AccessibilityEvent event) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// window id is since api14
			return false;
		}

		if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
			return false;
		}

		if (event.getSource() == null) {
			return false;
		}

		if (windowIds.size() == 1 && (Integer) windowIds.get(0) == event.getWindowId()) {
			return true;
		}

		if (windowIds.contains(event.getWindowId())) {
			return false;
		}

		windowIds.add(event.getWindowId());
		
		return true;
	}

	@Override
	public void onCreate() {
		// Below API 16 the service stops before the monitor and receiver exist, so
		// dispatchListener and stop then find a null monitor and do nothing.
		if (!isSupported()) {
			stopSelf();
			return;
		}

		serviceConnected = false;
		
		accelerateHelper = new AccessibilityEventMonitor(this);

		actionReceiver = new AccessibilityCommandReceiver(this);
		
		// A registration failure is only logged, and the service keeps running without its command
		// receiver.
		try {
			registerReceivers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(16)
	@Override
	protected void onServiceConnected() {
		if (!isSupported())
			return;

		AccessibilityServiceInfo serviceInfo = getServiceInfo();
		// Limits delivered events to the single package returned by
		// AccessibilityHelper.getSettingsPackageName.
		serviceInfo.packageNames = new String[] { AccessibilityHelper.getSettingsPackageName(this), };
		setServiceInfo(serviceInfo);
		
		serviceConnected = true;
		
		// OpenAccessibilityActivity registers ConnectStateReceiver for this action.
		LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent("action.acc.accessibility.service.connect"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY keeps the system from recreating the service by itself after it is
		// killed.
		return Service.START_NOT_STICKY;
	}
	
	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();

		filter.addAction("action.acc.start_accessibility");
		filter.addAction("action.acc.stop_accessibility");
		filter.addAction("action.acc.accessibility.service.stop");

		LocalBroadcastHelper mLocalBroadcastHelper = LocalBroadcastHelper.getInstance(getApplicationContext());
		mLocalBroadcastHelper.registerReceiver(actionReceiver, filter);
	}

	@Override
	public void onInterrupt() {
		serviceConnected = false;
		
		// Unregistering happens in both onInterrupt and onDestroy. Each attempt is wrapped so that
		// a failure only logs.
		try {
			LocalBroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(actionReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		try {
			LocalBroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(actionReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	// =====================================================
	// Accessible internal methods
	// =====================================================
	private boolean dispatchListener(int source, AccessibilityEventListener listener) {
		// The monitor is null when onCreate returned early on an unsupported API level. Returning
		// false lets callers tell that no processor was set.
		if (accelerateHelper == null)
			return false;

		return accelerateHelper.initProcessor(source, listener);
	}

	private void stop() {
		if (accelerateHelper == null)
			return;

		accelerateHelper.reset();
	}

	// =====================================================
	// Accessible for module's import methods
	// =====================================================
	public static boolean openAccessibilitySettings(Activity context) {
		if (!isSupported()) {
			return false;
		}

		boolean res = false;

		// Request code 101 is the one OpenAccessibilityActivity.onActivityResult matches.
		// EXCLUDE_FROM_RECENTS and NO_HISTORY keep the settings screen out of recents and off the
		// back stack once it is left.
		Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
		if (context instanceof Activity) {
			// When the device has no settings activity for this action, res stays false.
			try {
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				context.startActivityForResult(intent, 101);
				res = true;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

		return res;
	}

	public static void startServiceIfSupported(Context context) {
		// Does nothing when RootUtil reports root permission or the API level is below 16.
		if (RootUtil.hasRootPermission()) {
			return;
		}

		if (!isSupported()) {
			return;
		}

		context.startService(new Intent(context, DXAccessibilityService.class));
	}

	/**
	 * Returns -1 below API 16 and 2 when the :dxopt process is not running. Otherwise it returns 1
	 * if an enabled generic-feedback service belongs to the caller's package, and 0 if not.
	 */
	public static int getServiceStatus(Context context) {
		if (!isSupported()) {
			// unsupported
			return -1;
		}

		String callerPkg = context.getPackageName();
		if (!isProcessRunning(context, "com.baidu.mobilesecurity.accelerate:dxopt")) {
			// service process not running
			return 2;
		}

		return isServiceEnabled(context, callerPkg) ? 1 : 0;
	}

	/**
	 * Matches processName exactly. Any exception while iterating is logged, and the process is
	 * reported as not running.
	 */
	public static boolean isProcessRunning(Context context, String pkg) {
		ActivityManager aman = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List processes = RunningServiceUtils.getRunningProcesses(aman);

		boolean isRunning = false;
		try {
			Iterator iter = processes.iterator();
			ActivityManager.RunningAppProcessInfo procInfo = null;
			while (iter.hasNext()) {
				procInfo = (ActivityManager.RunningAppProcessInfo) iter.next();
				if (procInfo.processName.equals(pkg)) {
					isRunning = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isRunning;
	}

	@TargetApi(14)
	private static boolean isServiceEnabled(Context context, String pkg) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return false;
		}

		AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

		// Only services enabled with FEEDBACK_GENERIC are checked, and they are matched by package
		// name rather than by class. Entries with incomplete resolve info throw and are skipped.
		for (AccessibilityServiceInfo info : accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC)) {
			try {
				String pkgName = info.getResolveInfo().serviceInfo.packageName;
				if (pkg.equals(pkgName)) {
					return true;
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * The entry points and event handlers above check this, so below API 16 the service does no
	 * work.
	 */
	@TargetApi(16)
	public static boolean isSupported() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return false;
		}

		return true;
	}
}
