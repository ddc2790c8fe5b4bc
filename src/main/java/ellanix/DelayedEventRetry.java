package ellanix;

import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

class DelayedEventRetry implements Runnable {
	final AccessibilityEventMonitor monitor;
	final AccessibilityEvent event;

	DelayedEventRetry(AccessibilityEventMonitor aem,
			AccessibilityEvent accessibilityevent) {
		super();
		monitor = aem;
		event = accessibilityevent;
	}

	@Override
	public void run() {
		// retryCount is 1 after the first failure, so four more attempts run 300 ms apart. The
		// next run, about 1500 ms in, broadcasts the Button texts it finds instead.
		if (monitor.retryCount >= 5) {
			if(event != null && event.getSource() != null){
				StringBuffer buffer = new StringBuffer();
	            monitor.collectButtonTexts(event.getSource(), buffer);
	           
	            Intent intent = new Intent("action.acc.forcestop.buttonnofind");
	            intent.putExtra("type", event.getClassName().toString());
	            intent.putExtra("not_find_btn", buffer.toString());
	            LocalBroadcastHelper.getInstance(monitor.context).sendBroadcast(intent);
			}            
		} else {
			monitor.retryCount++;
			if (monitor.processor != null) {
				if (monitor.processor.handleEvent(event)) {
					event.recycle();
				} else {
					monitor.handler.postDelayed(this, 300L);
				}
			} else {
				return;
			}
		}
	}
}
