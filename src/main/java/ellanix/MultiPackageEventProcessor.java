package ellanix;

import android.content.ComponentName;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * This implementation of {@link EventProcessor} routes events to the
 * {@link PackageEventHandler} registered for their package.
 *
 *
 */
public class MultiPackageEventProcessor implements EventProcessor {

    final ComponentName settingsComponent;
    PackageEventHandler currentHandler;
    private final Map<String, PackageEventHandler> handlersByPackage =
            new HashMap<String, PackageEventHandler>();
    AccessibilityEventListener listener;

    public MultiPackageEventProcessor(Context context, AccessibilityEventListener listener) {
        // A null listener is rejected because handlers call it without checking for null.
        if (listener == null) {
            throw new IllegalArgumentException("Null listener is not acceptable.");
        }

        this.listener = listener;
        // The Settings component is resolved once, when this processor is built.
        settingsComponent = AccessibilityHelper.getSettingsComponent(context);
    }

    @Override
    public boolean handleEvent(AccessibilityEvent event) {
        PackageEventHandler handler = null;
        // When currentHandler is set, it takes every event regardless of package. Otherwise the
        // handler is looked up by the event's package.
        if (currentHandler == null) {
            synchronized (handlersByPackage) {
                handler = handlersByPackage.get(event.getPackageName());
            }
        } else {
            handler = currentHandler;
        }

        // An event from a package with no handler yields false.
        return null != handler ? handler.dispatch(event) : false;
    }

    @Override
    public int handleEvents(Iterable<PackageEventMatcher> matchers) {
        int totalMatched = 0;
        synchronized (handlersByPackage) {
            for (PackageEventMatcher matcher : matchers) {
                if (dispatchToHandler(matcher)) {
                    ++totalMatched;
                }
            }
        }

        return totalMatched;
    }

    private boolean dispatchToHandler(PackageEventMatcher matcher) {
        String packageName = matcher.getPackageName();
        // There is one handler per package, and matchers for the same package are appended to it
        // in iteration order. Callers hold the map lock.
        PackageEventHandler handler = handlersByPackage.get(packageName);

        if (handler == null) {
            handler = new PackageEventHandler(this);
            handlersByPackage.put(packageName, handler);
        }

        return handler.addMatcher(matcher);
    }

}
