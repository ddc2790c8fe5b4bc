package ellanix;

import android.os.Parcel;
import android.util.SparseIntArray;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds pending events in arrival order. Only types with bit 128 set are counted, and only those
 * are capped at two pending.
 */
class AccessibilityEventQueue {
    private final ArrayList<AccessibilityEvent> mPending = new ArrayList<AccessibilityEvent>();
    private final SparseIntArray mEventTypeCount = new SparseIntArray();

    private static boolean hasEventType(AccessibilityEvent event, int typeMask) {
        return ((event != null) && ((event.getEventType() & typeMask) != 0));
    }

    public void enqueue(AccessibilityEvent event) {
        // Copied through a Parcel so the queue owns its own instance, which processEvent later
        // recycles.
        event = copyEvent(event);
        final int eventType = event.getEventType();

        if (hasEventType(event, 128)) {
            final int count = mEventTypeCount.get(eventType, 0);
            mEventTypeCount.put(eventType, count + 1);
        }

        mPending.add(event);
        pruneEvents();
    }

    private static AccessibilityEvent copyEvent(AccessibilityEvent event) {
        Parcel p = Parcel.obtain();
        event.writeToParcel(p, 0);
        p.setDataPosition(0);
        AccessibilityEvent copy = AccessibilityEvent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    public AccessibilityEvent dequeue() {
        AccessibilityEvent event = null;
        if (!mPending.isEmpty()) {
            event = mPending.remove(0);
            if ((event != null)
                    && hasEventType(event, 128)) {
                final int eventType = event.getEventType();
                final int count = mEventTypeCount.get(eventType, 0);
                mEventTypeCount.put(eventType, count - 1);
            }
        }
        return event;
    }

    public boolean isEmpty() {
        return mPending.isEmpty();
    }

    /**
     * Example: a third counted event of one type raises its count to 3, so the oldest event of
     * that type is dropped and 2 remain.
     */
    private void pruneEvents() {
        int overflowTypes = 0;
        for (int i = 0; i < mEventTypeCount.size(); i++) {
            final int eventType = mEventTypeCount.keyAt(i);
            final int count = mEventTypeCount.valueAt(i);
            if (count > 2) {
                overflowTypes |= eventType;
            }
        }

        Iterator<AccessibilityEvent> iterator = mPending.iterator();
        while (iterator.hasNext() && overflowTypes != 0) {
            final AccessibilityEvent event = iterator.next();
            if (hasEventType(event, overflowTypes)) {
                final int eventType = event.getEventType();
                final int count = mEventTypeCount.get(eventType, 0) - 1;
                mEventTypeCount.put(eventType, count);
                iterator.remove();
                // Pruning stops for a type once its count is back down to two.
                if (count <= 2) {
                    overflowTypes &= ~eventType;
                }
            }
        }
    }
}
