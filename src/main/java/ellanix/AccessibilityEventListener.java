package ellanix;

/**
 * Notified when a force-stop run starts, is interrupted, or ends.
 */
public interface AccessibilityEventListener {
	void onEventStart();
	
	void onEventInterrupt();
	
	void onEventEnd();
}
