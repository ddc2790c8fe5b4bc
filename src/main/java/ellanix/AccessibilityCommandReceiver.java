package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldato.optimizer.module.accelerate.accessbility.DXAccessibilityService;

public class AccessibilityCommandReceiver extends BroadcastReceiver {

	final DXAccessibilityService service;

	public AccessibilityCommandReceiver(DXAccessibilityService as) {
		super();
		service = as;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Start needs an accessibilityType extra. Without it the value is -1, the command is
		// ignored, and monitoring stays as it was.
		if ("action.acc.start_accessibility".equals(action)) {
			int it = intent.getIntExtra(
					"accessibilityType", -1);
			if (-1 != it) {
				DXAccessibilityService.getWindowIds(service).clear();
				DXAccessibilityService.setMonitoring(service, true);
				DXAccessibilityService.dispatchListenerFrom(service, it,
						DXAccessibilityService.getListener(service));
			}
		} else if ("action.acc.stop_accessibility"
				.equals(action)) {
			// Stop clears the tracked window ids before ending acceleration and monitoring.
			DXAccessibilityService.getWindowIds(service).clear();
			DXAccessibilityService.stopFrom(service);
			DXAccessibilityService.setMonitoring(service, false);
		} else if ("action.acc.accessibility.service.stop" //when stop accessbility service ,we also kill this process.
				.equals(action)) {
			// killProcess ends every component in this process, not just the service.
			service.stopSelf();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
