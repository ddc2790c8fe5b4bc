package ellanix;

import android.view.accessibility.AccessibilityEvent;

public interface EventProcessor {

    public boolean handleEvent(AccessibilityEvent event);

    /**
     * Returns how many of the given matchers were registered.
     */
    public int handleEvents(Iterable<PackageEventMatcher> matchers);

}
