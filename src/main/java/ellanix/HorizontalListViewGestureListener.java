/*
 * Turns gestures from a GestureDetector into HorizontalListView actions. Down and fling go to the
 * view's own handlers, and scroll shifts its offset and asks for a new layout. Taps and long
 * presses are mapped to the adapter item under the finger. While the view reports touch as
 * blocked, taps and long presses trigger no item callbacks.
 */
package ellanix;

import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.daldato.optimizer.module.appmanager.appssearch.view.HorizontalListView;

public class HorizontalListViewGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final HorizontalListView  view;

	private HorizontalListViewGestureListener(HorizontalListView horizontalListView) {
		view = horizontalListView;
	}
	
	public HorizontalListViewGestureListener(HorizontalListView horizontalListView, HorizontalListViewTouchListener touchListener) {
		this(horizontalListView);
	}

	public boolean onDown(MotionEvent e)
	{
		return view.handleDown(e);
	}

	public boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY)
	{
		return view.handleFling(e1, e2, velocityX,
				velocityY);
	}

	public boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY)
	{
		HorizontalListView.setTouchScrolling(view, Boolean.valueOf(true));
		HorizontalListView.setCurrentScrollState(view, HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
		HorizontalListView.resetTouchState(view);
		// distanceX is the finger's movement since the last event and is positive when the finger
		// moves left. Adding it to nextX moves the content in the same direction as the finger.
		view.nextX += (int) distanceX;
		HorizontalListView.applyScrollDelta(view, Math.round(distanceX));
		// requestLayout makes the view lay out its children at the new offset.
		view.requestLayout();
		return true;
	}

	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		HorizontalListView.resetTouchState(view);
		AdapterView.OnItemClickListener onItemClickListener = view
				.getOnItemClickListener();

		// A negative index means no child lies under the touch point.
		int i = HorizontalListView.getChildIndex(view, (int) e.getX(),
				(int) e.getY());
		if ((i >= 0) && (!HorizontalListView.isTouchBlocked(view)))
		{
			View child = view.getChildAt(i);
			// Example: if the first item position is 10 and child 2 is tapped, adapter position 12
			// is reported and also used for the item id.
			int j = i + HorizontalListView.getFirstItemPosition(view);
			if (onItemClickListener != null)
			{
				onItemClickListener.onItemClick(view, child, j,
						view.adapter.getItemId(j));
				// The tap is consumed here, so the view-level click listener does not run once an
				// item listener has handled it.
				return true;
			}
		}
		// This is reached when no item was hit, no item listener is set, or touch is blocked. The
		// view-level listener then runs if it exists and touch is not blocked, and the tap is
		// reported as not consumed.
		if ((HorizontalListView.getClickListener(view) != null)
				&& (!HorizontalListView.isTouchBlocked(view)))
			HorizontalListView.getClickListener(view).onClick(view);
		return false;
	}

	public void onLongPress(MotionEvent e)
	{
		HorizontalListView.resetTouchState(view);
		int i = HorizontalListView.getChildIndex(view, (int) e.getX(),
				(int) e.getY());
		if ((i >= 0) && (!HorizontalListView.isTouchBlocked(view)))
		{
			View child = view.getChildAt(i);
			AdapterView.OnItemLongClickListener onItemLongClickListener = view
					.getOnItemLongClickListener();
			if (onItemLongClickListener != null)
			{
				int j = i + HorizontalListView.getFirstItemPosition(view);
				boolean handled = onItemLongClickListener
						.onItemLongClick(view, child, j,
								this.view.adapter.getItemId(j));
				// Haptic feedback plays only when the listener reports that it handled the long
				// press.
				if (handled)
					view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			}
		}
	}
}
