package ellanix;

import android.os.Message;
import android.view.accessibility.AccessibilityEvent;

class EventDispatchHandler extends MessageHandler<AccessibilityEventMonitor> {
	public EventDispatchHandler(AccessibilityEventMonitor monitor) {
		super(monitor);
	}

	private void drainEvents(AccessibilityEventMonitor monitor) {
		while (true) {
			AccessibilityEvent event;
			// The lock covers only the dequeue, so new events can be queued while one is being
			// processed.
			synchronized (monitor.eventQueue) {
				if (monitor.eventQueue.isEmpty()) {
					return;
				}
				event = monitor.eventQueue.dequeue();
			}
			monitor.processEvent(event);
		}
	}

	public void scheduleProcessing(AccessibilityEvent accessibilityevent) {
		// Removing pending messages first leaves at most one drain queued for a burst of events.
		Message message = obtainMessage(1);
		removeMessages(1);
		sendMessageDelayed(message, 0L);
	}

	@Override
	public void dispatchMessage(Message msg, AccessibilityEventMonitor monitor) {
		switch (msg.what) {
			case 1: {
				drainEvents(monitor);
				break;
			}
			default:
				break;
		}
	}
}
