package com.daldato.optimizer.module.appmanager.appssearch.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import ellanix.FlingAnimator;
import ellanix.HorizontalListViewGestureListener;
import ellanix.HorizontalListViewLayoutRunnable;
import ellanix.HorizontalListViewTouchListener;

/**
 * A list whose items stand side by side and scroll sideways: dragged and flung with a finger
 * (HorizontalListViewGestureListener, with FlingAnimator as the fling scroller). Only the items in
 * view are kept as children. Taps go to the item click listener, else to the click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * How the list is moving, as the gesture code sets it.
     */
    public interface OnScrollStateChangedListener {
        enum ScrollState {
            SCROLL_STATE_IDLE,
            SCROLL_STATE_TOUCH_SCROLL,
            SCROLL_STATE_FLING
        }
    }

    public ListAdapter adapter;

    /**
     * The scroll position the next layout moves to; the gesture code adds each drag to it.
     */
    public int nextX;

    private int currentX;
    private int maxX = Integer.MAX_VALUE;
    private int leftViewIndex = -1;
    private int rightViewIndex = 0;
    private int displayOffset = 0;
    private boolean dataChanged = false;
    private final FlingAnimator scroller = new FlingAnimator();
    private final GestureDetector gestureDetector;
    private View.OnClickListener clickListener;
    private boolean touchBlocked = false;
    private Boolean touchScrolling = Boolean.FALSE;
    private View touchedChild;
    private OnScrollStateChangedListener.ScrollState scrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller.setFinished(true);
        HorizontalListViewTouchListener touchListener = new HorizontalListViewTouchListener(this);
        gestureDetector = new GestureDetector(context, new HorizontalListViewGestureListener(this, touchListener));
        setOnTouchListener(touchListener);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        reset();
    }

    @Override
    public View getSelectedView() {
        // The list has no selection.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * An AdapterView refuses click listeners; this one keeps it for taps beside the items.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    private void initView() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
    }

    private void reset() {
        initView();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }

        // New data: the items are made again from the adapter at the same scroll position.
        if (dataChanged) {
            int oldCurrentX = currentX;
            initView();
            removeAllViewsInLayout();
            nextX = oldCurrentX;
            dataChanged = false;
        }

        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        if (nextX <= 0) {
            nextX = 0;
            scroller.setFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.setFinished(true);
        }

        int dx = currentX - nextX;
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;

        // A fling lays the list out again on each frame until it stops.
        if (!scroller.isFinished()) {
            post(new HorizontalListViewLayoutRunnable(this));
        } else if (scrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
            scrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;
        }
    }

    private void addAndMeasureChild(View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
        int heightSpec = params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
    }

    private void fillList(int dx) {
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, int dx) {
        while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, null, this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();

            // The last item fixes how far the list can scroll.
            if (rightViewIndex == adapter.getCount() - 1) {
                maxX = Math.max(0, currentX + rightEdge - getWidth());
            }
            rightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, int dx) {
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            View child = adapter.getView(leftViewIndex, null, this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftViewIndex--;
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            displayOffset += dx;
            int left = displayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }

    /**
     * A touch that stops a fling only stops it; otherwise the item under the finger shows pressed.
     */
    public boolean handleDown(MotionEvent e) {
        touchBlocked = !scroller.isFinished();
        scroller.setFinished(true);
        setCurrentScrollState(this, OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        resetTouchState(this);
        if (!touchBlocked) {
            int index = getChildIndex(this, (int) e.getX(), (int) e.getY());
            if (index >= 0) {
                touchedChild = getChildAt(index);
                touchedChild.setPressed(true);
            }
        }
        return true;
    }

    public boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        setCurrentScrollState(this, OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
        requestLayout();
        return true;
    }

    /**
     * The end of a touch: a drag that did not turn into a fling leaves the list idle.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (touchScrolling.booleanValue() && scroller.isFinished()) {
                setCurrentScrollState(this, OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
            }
            touchScrolling = Boolean.FALSE;
            resetTouchState(this);
        }
        return handled;
    }

    public static void setTouchScrolling(HorizontalListView view, Boolean scrolling) {
        view.touchScrolling = scrolling;
    }

    public static void setCurrentScrollState(HorizontalListView view, OnScrollStateChangedListener.ScrollState state) {
        view.scrollState = state;
    }

    /**
     * The item shown pressed since the finger went down is released.
     */
    public static void resetTouchState(HorizontalListView view) {
        if (view.touchedChild != null) {
            view.touchedChild.setPressed(false);
            view.touchedChild = null;
        }
    }

    /**
     * A drag stops at either end of the list.
     */
    public static void applyScrollDelta(HorizontalListView view, int delta) {
        if (delta < 0 && view.nextX < 0) {
            view.nextX = 0;
        } else if (delta > 0 && view.nextX > view.maxX) {
            view.nextX = view.maxX;
        }
    }

    /**
     * The index of the child under the point, or -1.
     */
    public static int getChildIndex(HorizontalListView view, int x, int y) {
        Rect hit = new Rect();
        for (int i = 0; i < view.getChildCount(); i++) {
            view.getChildAt(i).getHitRect(hit);
            if (hit.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isTouchBlocked(HorizontalListView view) {
        return view.touchBlocked;
    }

    /**
     * The adapter position of the first child.
     */
    public static int getFirstItemPosition(HorizontalListView view) {
        return view.leftViewIndex + 1;
    }

    public static View.OnClickListener getClickListener(HorizontalListView view) {
        return view.clickListener;
    }

    public static GestureDetector getGestureDetector(HorizontalListView view) {
        return view.gestureDetector;
    }
}
