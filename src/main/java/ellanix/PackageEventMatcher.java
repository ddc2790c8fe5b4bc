package ellanix;

import android.view.accessibility.AccessibilityEvent;

public interface PackageEventMatcher {
    /**
     * matchEvent returns 0 to skip, 1 to interrupt, and 2 to click.
     */
    public int matchEvent(AccessibilityEvent event);

    public boolean performClick(AccessibilityEvent event);

    public String getPackageName();
}
