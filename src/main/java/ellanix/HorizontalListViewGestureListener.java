package ellanix;

import android.view.GestureDetector;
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

	public boolean onDown(MotionEvent paramMotionEvent)
	{
		return view.handleDown(paramMotionEvent);
	}

	public boolean onFling(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
	{
		return view.handleFling(paramMotionEvent1, paramMotionEvent2, paramFloat1,
				paramFloat2);
	}

	public boolean onScroll(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
	{
		HorizontalListView.setTouchScrolling(view, Boolean.valueOf(true));
		HorizontalListView.setCurrentScrollState(view, HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
		HorizontalListView.resetTouchState(view);
		view.nextX += (int) paramFloat1;
		HorizontalListView.applyScrollDelta(view, Math.round(paramFloat1));
		view.requestLayout();
		return true;
	}

	public boolean onSingleTapConfirmed(MotionEvent paramMotionEvent)
	{
		HorizontalListView.resetTouchState(view);
		AdapterView.OnItemClickListener onItemClickListener = view
				.getOnItemClickListener();

		int i = HorizontalListView.getChildIndex(view, (int) paramMotionEvent.getX(),
				(int) paramMotionEvent.getY());
		if ((i >= 0) && (!HorizontalListView.isTouchBlocked(view)))
		{
			View localView = view.getChildAt(i);
			int j = i + HorizontalListView.getFirstItemPosition(view);
			if (onItemClickListener != null)
			{
				onItemClickListener.onItemClick(view, localView, j,
						view.adapter.getItemId(j));
				return true;
			}
		}
		if ((HorizontalListView.getClickListener(view) != null)
				&& (!HorizontalListView.isTouchBlocked(view)))
			HorizontalListView.getClickListener(view).onClick(view);
		return false;
	}

	public void onLongPress(MotionEvent paramMotionEvent)
	{
		HorizontalListView.resetTouchState(view);
		int i = HorizontalListView.getChildIndex(view, (int) paramMotionEvent.getX(),
				(int) paramMotionEvent.getY());
		if ((i >= 0) && (!HorizontalListView.isTouchBlocked(view)))
		{
			View localView = view.getChildAt(i);
			AdapterView.OnItemLongClickListener localOnItemLongClickListener = view
					.getOnItemLongClickListener();
			if (localOnItemLongClickListener != null)
			{
				int j = i + HorizontalListView.getFirstItemPosition(view);
				boolean bool = localOnItemLongClickListener
						.onItemLongClick(view, localView, j,
								this.view.adapter.getItemId(j));
				if (bool)
					view.performHapticFeedback(0);
			}
		}
	}
}
