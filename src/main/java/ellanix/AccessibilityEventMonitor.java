package ellanix;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

public class AccessibilityEventMonitor {

	final EventDispatchHandler handler;
	final AccessibilityEventQueue eventQueue;
	EventProcessor processor;
	Context context;
    int retryCount;

	public AccessibilityEventMonitor(Context context) {
		handler = new EventDispatchHandler(this);
		eventQueue = new AccessibilityEventQueue();
		retryCount = 0;
        this.context = context.getApplicationContext();
    }

	/**
	 * Builds a processor only once. Returns false if one already exists or the type is
	 * unsupported; call reset first to change it.
	 */
	public boolean initProcessor(int type, AccessibilityEventListener listener) {
		boolean result = false;
		if (processor == null) {
			EventProcessor p = AccessibilityProcessorFactory
					.createProcessor(context, type, listener);
			if (p != null) {
				processor = p;
				result = true;
			}
		}

		return result;
	}

	/**
	 * 重置该类，主要用来清除内部状态
	 */
	public void reset() {
		processor = null;
	}

	/**
	 * 监听系统无障碍事件
	 * 
	 * @param event
	 */
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// Events are ignored until initProcessor succeeds. Enqueueing and scheduling happen under
		// the same queue lock.
		if (processor != null) {
			synchronized (eventQueue) {
				eventQueue.enqueue(event);
				handler.scheduleProcessing(event);
			}
		}
	}

	@TargetApi(14)
	final void processEvent(AccessibilityEvent event) {
		if (processor != null) {
			if (processor.handleEvent(event)) {
				event.recycle();
			} else {
                    // A failed event is retried every 300 ms; DelayedEventRetry enforces the
                    // limit.
                    retryCount = 1;
                    handler.postDelayed(
                            new DelayedEventRetry(AccessibilityEventMonitor.this, event), 300L);
			}
		} else {
			return;
		}
	}

	@TargetApi(14)
	void collectButtonTexts(
			AccessibilityNodeInfo accessibilitynodeinfo,
			StringBuffer buffer) {
		// Walks the tree depth-first and appends each Button node's text plus "|", for example
		// "Cancel|OK|". A null text appends "null".
		if (accessibilitynodeinfo == null) {
			return;
		}
		if (accessibilitynodeinfo != null
				&& accessibilitynodeinfo.getClassName().equals(
						android.widget.Button.class.getName())) {
			CharSequence charsequence = accessibilitynodeinfo.getText();
			buffer.append(charsequence);
			buffer.append("|");
		}
		for (int i = 0, n = accessibilitynodeinfo.getChildCount(); i < n; i++) {
			collectButtonTexts(
					accessibilitynodeinfo.getChild(i), buffer);
		}
	}
}
