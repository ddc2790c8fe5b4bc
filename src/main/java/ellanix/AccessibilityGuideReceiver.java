package ellanix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.module.accelerate.accessbility.DXAccessibilityService;

/**
 * 无障碍服务连接状态广播接受者
 * 
 */

public class AccessibilityGuideReceiver extends BroadcastReceiver implements GuideWindowHost {

	private WindowManager windowManager;
	private View guideView;
	Activity activity;

	/**
	 * Listens for the service-connected local broadcast. It is registered only by
	 * checkAndShowGuide.
	 */
	public AccessibilityGuideReceiver(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		onConnectionReady();
	}

	/**
	 * 检测设置状态并且决定是否显示引导页
	 */
	public void checkAndShowGuide() {
		int mode = DXAccessibilityService.getServiceStatus(activity.getApplicationContext());
		// Only modes 0 and 2 start the guide. The receiver is registered before settings opens, so
		// a connection made there is not missed.
		if (mode == 0
				|| 2 == mode) {
			// 注册广播
			registerConnectReceiver();
			// 打开无障碍设置界面
			if (DXAccessibilityService.openAccessibilitySettings(activity)) {
				// 显示无障碍引导页面
				showGuideWindow(activity.getApplicationContext());
			}
		}
		// The guide is marked as checked in every mode, including when no guide was shown.
		SuperAccPrefs.markGuideChecked(activity);
	}

	/**
	 * 重新启动activity
	 */
	private void onConnectionReady() {
		SuperAccPrefs.setAccServiceRun(activity.getApplicationContext(),true);
		SuperAccPrefs.markGuideChecked(activity);
		// Relaunches the host activity with CLEAR_TOP and the "srvconn" extra set to true, then
		// stops listening.
		Intent i = new Intent(activity, activity.getClass());
		i.putExtra("srvconn", true);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
		unregisterConnectReceiver();
	}

	/**
	 * 注册无障碍服务连接广播
	 */
	private void registerConnectReceiver() {
		IntentFilter it = new IntentFilter("action.acc.accessibility.service.connect");
		LocalBroadcastHelper.getInstance(activity).registerReceiver(this, it);
	}

	/**
	 * 解注册无障碍服务连接广播
	 */
	public void unregisterConnectReceiver() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
		// That case is ignored, so this can be called more than once.
		try {
			LocalBroadcastHelper.getInstance(activity).unregisterReceiver(this);
		} catch (java.lang.IllegalArgumentException e) {
			// 未注册时忽略
		}
	}

	@SuppressWarnings("deprecation")
	private void showGuideWindow(Context context) {
		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// TYPE_SYSTEM_ALERT windows need the overlay permission. FLAG_NOT_FOCUSABLE lets key input
		// reach the settings screen underneath.
		windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		windowParams.format = PixelFormat.RGBA_8888;
		windowParams.flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowParams.gravity = Gravity.BOTTOM;
		windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		WindowManager windowManager = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE));

		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		// In portrait the guide is full width with a fixed height at the bottom. In landscape it
		// has a fixed width along the left edge.
		if (screenHeight > screenWidth) {
			windowParams.width = screenWidth;
			windowParams.height = (int) context.getResources().getDimension(
					R.dimen.superacc_setting_guide_height);
			windowParams.gravity = Gravity.BOTTOM;
		} else {
			windowParams.width = (int) context.getResources().getDimension(
					R.dimen.superacc_setting_guide_height);
			windowParams.height = screenHeight;
			windowParams.gravity = Gravity.LEFT;
		}

		guideView = LayoutInflater.from(context).inflate(
				R.layout.superacc_setting_guide_window_layout, null);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		guideView.setLayoutParams(param);

		this.windowManager.addView(guideView, windowParams);

		View guideWindowClose = guideView.findViewById(R.id.guide_close);
		guideWindowClose.setOnClickListener(new GuideCloseListener(this));

		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one. The guide is removed after 5000 ms unless it is closed first.
		new Handler().postDelayed(new GuideDismissRunnable(this), 5000);
	}

	public void removeGuideWindow() {
		// Both the close button and the timer call this. After the first call windowManager is
		// null, so removeView is skipped.
		if (windowManager != null) {
			windowManager.removeView(guideView);
		}
		guideView = null;
		windowManager = null;
	}
}
