package ellanix;

import android.content.Intent;

import com.daldato.optimizer.module.accelerate.accessbility.DXAccessibilityService;

/**
 * 负责将无障碍事件状态以广播发出
 * 
 *
 */

public class AccessibilityEventBroadcaster implements AccessibilityEventListener {

	final DXAccessibilityService service;

	public AccessibilityEventBroadcaster(DXAccessibilityService as) {
		service = as;
	}

	@Override
	public void onEventStart() {
		LocalBroadcastHelper.getInstance(service.getApplicationContext()).sendBroadcast(
				new Intent("action.acc.accessibility.event_start"));
	}

	@Override
	public void onEventInterrupt() {
		LocalBroadcastHelper.getInstance(service.getApplicationContext()).sendBroadcast(
				new Intent("action.acc.accessibility.event_Interrupt"));
	}

	@Override
	public void onEventEnd() {
		LocalBroadcastHelper.getInstance(service.getApplicationContext()).sendBroadcast(
				new Intent("action.acc.accessibility.event_end"));
	}

}
