package ellanix;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Iterator;

class ClickActionPerformer {
	final AppEventMatcher owner;

	ClickActionPerformer(AppEventMatcher appeventmatcher) {
		super();
		owner = appeventmatcher;
	}

	@TargetApi(14)
	public boolean performClick(AccessibilityEvent event, Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Clicks nodes in the order found and stops at the first one that accepts the click.
			// Returns false when none does or when the API level is below 14.
			for (Iterator iterator = owner.nodes.iterator(); iterator
					.hasNext();) {
				AccessibilityNodeInfo nodeInfo = (AccessibilityNodeInfo) iterator
						.next();
				if (nodeInfo.performAction(
						AccessibilityNodeInfo.ACTION_CLICK)) {
					return true;
				}
			}
		}

		return false;
	}
}
