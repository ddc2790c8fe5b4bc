package ellanix;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

class ForceStopEventMatcher {
    final AppEventMatcher owner;

    ForceStopEventMatcher(AppEventMatcher appeventmatcher) {
        super();
        owner = appeventmatcher;
    }

    // returns 0: not handled, 1: interrupt, 2: click the matched nodes
    @TargetApi(14)
    public int matchEvent(AccessibilityEvent event, Context context) {
        int matchState;

        String packageName = (String) event.getPackageName();
        String className = (String) event.getClassName();
        // Nodes from a previous event are dropped first.
        owner.nodes.clear();

        ComponentName component = AccessibilityHelper.getSettingsComponent(owner.context);
        // Returns 0 for classes outside the Settings app-details screen. Returns 1 for the right
        // class from another package or with no source node.
        if (!AccessibilityHelper.isSettingsActivity(component.getClassName(), className)) {
            matchState = 0;
        } else if (!AccessibilityHelper.isSamePackage(component.getPackageName(), packageName)) {
            matchState = 1;
        } else {
            AccessibilityNodeInfo source = event.getSource();
            if (source == null) {
                matchState = 1;
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // find the nodes of the "force stop" button
                    if (owner.nodes.isEmpty() || owner.nodes.size() > 1) {
                        owner.nodes.clear();
                        // find matching nodes by "force stop" button's text(localized)
                        List matchedNodes = AccessibilityHelper
                                .findNodesByText(source,
                                        AccessibilityHelper.getForceStopButtonTexts(context));

                        // Localized labels are searched first, then the fixed keys.
                        if (matchedNodes == null || matchedNodes.isEmpty()) {
                            // find the nodes again by "force stop" button's none-localized keys
                            matchedNodes = AccessibilityHelper
                                    .findNodesByText(source,
                                            AccessibilityHelper.getForceStopKeys(context));
                        }

                        if (matchedNodes != null && !matchedNodes.isEmpty()) {
                            owner.nodes.addAll(matchedNodes);
                        }
                    }
                }

                // Any found node gives 2, whether enabled or not. No node, or an API level below
                // 14, gives 1.
                if (owner.nodes.size() == 1 &&
                        !((AccessibilityNodeInfo) owner.nodes.get(0)).isEnabled()) {
                    matchState = 2;
                } else if (!owner.nodes.isEmpty()) {
                    matchState = 2;
                } else {
                    matchState = 1;
                }
            }
        }

        return matchState;
    }
}
