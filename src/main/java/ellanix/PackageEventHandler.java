package ellanix;

import android.view.accessibility.AccessibilityEvent;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Routes events from a package to the appropriate matchers registered for that package.
 *
 *
 */
class PackageEventHandler {

    final MultiPackageEventProcessor owner;
    private LinkedList<PackageEventMatcher> handlers;

    PackageEventHandler(MultiPackageEventProcessor processor) {
        owner = processor;
        handlers = new LinkedList<PackageEventMatcher>();
    }

    boolean addMatcher(PackageEventMatcher matcher) {
        return handlers.add(matcher);
    }

    /**
     * Events from packages other than Settings return true without consulting any matcher.
     */
    boolean dispatch(AccessibilityEvent event) {
        boolean success = true;
        if (AccessibilityHelper.isSamePackage(owner.settingsComponent
                .getPackageName(), event.getPackageName())) {
            success = false;
            ListIterator<PackageEventMatcher> iter =
                    handlers.listIterator();

            while (iter.hasNext()) {
                PackageEventMatcher eventHandler = iter.next();
                // Matchers run in order. A result of 0 skips to the next matcher, 2 clicks and
                // continues, and 1 reports an interrupt and stops.
                int result = eventHandler.matchEvent(event);
                // 2: click the matched nodes
                if (result == 2) {
                	if (AccessibilityHelper.isSettingsActivity(owner.settingsComponent
                			.getClassName(), event.getClassName())) {
                		owner.listener.onEventStart();
                	}

                    // A click failure is swallowed so that later matchers still run.
                    try {
                        eventHandler.performClick(event);
                    } catch (Exception e) {
                        // failed to click the force stop button
                    }

                    // An alert dialog class ends the run and releases currentHandler.
                    if (AccessibilityHelper.isAlertDialog(event.getClassName())) {
                        owner.listener.onEventEnd();
                        owner.currentHandler = null;
                    }

                    success = true;
                // 1: interrupt
                } else if (result == 1) {
                    owner.listener.onEventInterrupt();
                    owner.currentHandler = null;

                    break;
                }
            }
        }

        // Returns true if any matcher returned 2, even if a later matcher interrupted.
        return success;
    }
}
