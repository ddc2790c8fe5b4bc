package ellanix;

import android.content.Context;

/**
 * Hooks AlarmEventManager calls after an event is scheduled or canceled. No event in this tree
 * needs work at that moment, so they only log in debug builds.
 */
public class EventActionHandler {
    private static final boolean DEBUG = Config2.debugMode;

    public static void onEventScheduled(Context ctx, String action) {
        if (DEBUG) {
            Logger.debug("AlarmEventMgr", "scheduled: " + action);
        }
    }

    public static void onEventCanceled(Context ctx, String action) {
        if (DEBUG) {
            Logger.debug("AlarmEventMgr", "canceled: " + action);
        }
    }
}
