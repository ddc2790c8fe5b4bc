package ellanix;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AccessibilityProcessorFactory {

    public static EventProcessor createProcessor(Context context, int accessiblityType, AccessibilityEventListener listener) {
        EventProcessor processor = null;
        // Only type 0 is known. Any other type returns null, which initProcessor treats as
        // failure.
        if (0 == accessiblityType) {
            processor = buildDefaultProcessor(context, listener);
        }

        return processor;
    }

    private static EventProcessor buildDefaultProcessor(Context context, AccessibilityEventListener listener) {
        EventProcessor processor = new MultiPackageEventProcessor(context, listener);
        List<PackageEventMatcher> matchers = new ArrayList<PackageEventMatcher>();

        // Order matters here: matchers for the same package share one handler and are tried in
        // this order.
        PackageEventMatcher settingsMatcher = new AppEventMatcher(context);
        matchers.add(settingsMatcher);
        PackageEventMatcher confirmMatcher = new ConfirmDialogEventMatcher(context);
        matchers.add(confirmMatcher);
        processor.handleEvents(matchers);

        return processor;
    }
}
