package ellanix;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This delegated event matcher is used to handle events from the Settings package.
 *
 *
 */
public class AppEventMatcher implements PackageEventMatcher {

	Context context;
	
	/**
	 * The matcher and the clicker share nodes: matchEvent fills it and performClick clicks from
	 * it, so they must be called in that order for the same event.
	 */
	private ForceStopEventMatcher componentMatcher = new ForceStopEventMatcher(this);
	private ClickActionPerformer clickPerformer = new ClickActionPerformer(this);
	
	// store node found when calling matchEvent
	List nodes = new ArrayList<AccessibilityNodeInfo>();
	
    public AppEventMatcher(Context context) {
    	this.context = context.getApplicationContext();
	}
    
	@Override
	public int matchEvent(AccessibilityEvent event) {
		return componentMatcher.matchEvent(event, AppContextHolder.getContext());
	}

	@Override
	public boolean performClick(AccessibilityEvent event) {
		return clickPerformer.performClick(event, AppContextHolder.getContext());
	}

	@Override
	public String getPackageName() {
		// This matcher is registered under the resolved Settings package name.
		return AccessibilityHelper.getSettingsPackageName(context);
	}

}
