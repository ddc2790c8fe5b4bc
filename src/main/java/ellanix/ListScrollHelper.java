package ellanix;

import android.widget.AbsListView;

import java.lang.reflect.Field;

/**
 * Scrolling helpers for a plain AbsListView (a PinnedHeaderListView hands out its own scroll
 * listener).
 */
public class ListScrollHelper {

    /**
     * The scroll listener the list calls now, or null when it has none or it can't be read:
     * AbsListView keeps it in a private field.
     */
    public static AbsListView.OnScrollListener getOnScrollListener(AbsListView view) {
        try {
            Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
            field.setAccessible(true);
            return (AbsListView.OnScrollListener) field.get(view);
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Scrolls the list by distance pixels (positive moves the content up) over duration ms.
     */
    public static void smoothScrollBy(AbsListView view, int distance, int duration) {
        view.smoothScrollBy(distance, duration);
    }
}
