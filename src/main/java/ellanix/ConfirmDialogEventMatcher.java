package ellanix;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This delegated event matcher handles the confirm dialog that the Settings package shows after
 * "Force stop" was clicked: it finds the dialog's OK button and clicks it.
 */
public class ConfirmDialogEventMatcher implements PackageEventMatcher {

    Context context;

    /**
     * matchEvent fills it and performClick clicks from it, so they must be called in that order
     * for the same event.
     */
    List nodes = new ArrayList<AccessibilityNodeInfo>();

    public ConfirmDialogEventMatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    // returns 0: not a dialog, 1: interrupt, 2: click the matched nodes
    @TargetApi(14)
    @Override
    public int matchEvent(AccessibilityEvent event) {
        int matchState;

        // Nodes from a previous event are dropped first.
        nodes.clear();

        if (!AccessibilityHelper.isAlertDialog(event.getClassName())) {
            matchState = 0;
        } else if (!AccessibilityHelper.isSettingsPackage(context, event.getPackageName())) {
            matchState = 1;
        } else {
            AccessibilityNodeInfo source = event.getSource();
            if (source == null) {
                matchState = 1;
            } else {
                // The OK button is looked up by its view id first, then by its localized texts.
                List matchedNodes = AccessibilityHelper.findNodesByViewId(source,
                        AccessibilityHelper.getOkButtonIds());
                if (matchedNodes == null || matchedNodes.isEmpty()) {
                    matchedNodes = AccessibilityHelper.findNodesByText(source,
                            AccessibilityHelper.getAcceptButtonTexts(context));
                }

                if (matchedNodes != null && !matchedNodes.isEmpty()) {
                    nodes.addAll(matchedNodes);
                }

                matchState = nodes.isEmpty() ? 1 : 2;
            }
        }

        return matchState;
    }

    @TargetApi(14)
    @Override
    public boolean performClick(AccessibilityEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Clicks nodes in the order found and stops at the first one that accepts the click.
            for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
                AccessibilityNodeInfo nodeInfo = (AccessibilityNodeInfo) iterator.next();
                if (nodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public String getPackageName() {
        // Registered under the resolved Settings package name, beside AppEventMatcher.
        return AccessibilityHelper.getSettingsPackageName(context);
    }
}
