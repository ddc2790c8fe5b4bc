package com.daldato.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import ellanix.PinnedHeader;
import ellanix.PinnedHeaderAdapter;
import ellanix.PrivateConstructorTag;

/**
 * ListView that keeps section headers in view: when its adapter is a PinnedHeaderAdapter, the
 * adapter decides on every scroll which headers are pinned at the top or the bottom, and the list
 * draws copies of those headers over its rows there.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
    private static final int PINNED_TOP = 0;
    private static final int PINNED_BOTTOM = 1;

    /** How long a header pinned at the bottom takes to fade in or out. */
    private static final int FADE_DURATION = 100;

    private static final PrivateConstructorTag HEADER_TAG = new PrivateConstructorTag();

    private PinnedHeaderAdapter adapter;
    private OnScrollListener onScrollListener;
    private PinnedHeader[] headers = new PinnedHeader[0];
    private int headerValidHeight;
    private int headerPaddingLeft;
    private int headerWidth;
    private long fadeEndTime;

    public PinnedHeaderListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    /**
     * The list listens to its own scrolling to place the headers; this listener is told after.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    /**
     * Gives every pinned header this height; 0 or less keeps each header's own height.
     */
    public void setHeaderValidHeight(int height) {
        headerValidHeight = height;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Set before the rows are laid out: laying them out places the headers.
        headerPaddingLeft = getPaddingLeft();
        headerWidth = r - l - headerPaddingLeft - getPaddingRight();
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updatePinnedHeaders();
        if (onScrollListener != null) {
            onScrollListener.onScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(this, scrollState);
        }
    }

    /**
     * Takes the header views from the adapter again and lets it pin them for the rows now shown.
     */
    public void updatePinnedHeaders() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getPinnedHeaderCount();
        if (count != headers.length) {
            PinnedHeader[] resized = new PinnedHeader[count];
            for (int i = 0; i < count; i++) {
                resized[i] = i < headers.length ? headers[i] : new PinnedHeader(HEADER_TAG);
            }
            headers = resized;
        }
        for (int i = 0; i < count; i++) {
            View old = headers[i].view;
            headers[i].view = adapter.getPinnedHeaderView(i, old, this);
            if (headers[i].view != old) {
                headers[i].height = 0;
            }
        }
        fadeEndTime = System.currentTimeMillis() + FADE_DURATION;
        adapter.configurePinnedHeaders(this);
        invalidate();
    }

    private void ensureHeaderLayout(int index) {
        PinnedHeader header = headers[index];
        View view = header.view;
        if (view == null) {
            return;
        }
        if (header.height == 0 || view.isLayoutRequested() || view.getWidth() != headerWidth) {
            int widthSpec = MeasureSpec.makeMeasureSpec(headerWidth, MeasureSpec.EXACTLY);
            int heightSpec;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (headerValidHeight > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(headerValidHeight, MeasureSpec.EXACTLY);
            } else if (params != null && params.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            view.measure(widthSpec, heightSpec);
            header.height = view.getMeasuredHeight();
            view.layout(0, 0, view.getMeasuredWidth(), header.height);
        }
    }

    /**
     * Shows the header with its top at y, in the stack of headers pinned at the top.
     */
    public void setHeaderPinnedAtTop(int index, int y, boolean animate) {
        ensureHeaderLayout(index);
        PinnedHeader header = headers[index];
        header.position = PINNED_TOP;
        header.visible = true;
        header.y = y;
        header.animating = false;
        header.alpha = 255;
    }

    /**
     * Shows the header with its top at y, among the headers pinned at the bottom. With animate, a
     * header not shown yet fades in.
     */
    public void setHeaderPinnedAtBottom(int index, int y, boolean animate) {
        ensureHeaderLayout(index);
        PinnedHeader header = headers[index];
        header.position = PINNED_BOTTOM;
        header.y = y;
        if (animate && !header.visible) {
            header.visible = true;
            header.alpha = 0;
            startFade(header, true);
        } else if (!header.animating || !header.fixed) {
            header.visible = true;
            header.animating = false;
            header.alpha = 255;
        }
    }

    /**
     * Stops drawing the header. With animate (or while it is fading), a header pinned at the
     * bottom fades out first.
     */
    public void setHeaderInvisible(int index, boolean animate) {
        PinnedHeader header = headers[index];
        if (header.visible && (animate || header.animating) && header.position == PINNED_BOTTOM) {
            if (!header.animating || header.fixed) {
                startFade(header, false);
            }
        } else {
            header.visible = false;
            header.animating = false;
        }
    }

    /** fixed tells where the fade ends: true shown, false gone. */
    private void startFade(PinnedHeader header, boolean in) {
        header.animating = true;
        header.fixed = in;
        header.time = fadeEndTime;
    }

    public int getPinnedHeaderHeight(int index) {
        ensureHeaderLayout(index);
        return headers[index].height;
    }

    /**
     * The height the headers pinned at the top cover, from the top of the list.
     */
    public int getTotalTopPinnedHeaderHeight() {
        for (int i = headers.length - 1; i >= 0; i--) {
            PinnedHeader header = headers[i];
            if (header.visible && header.position == PINNED_TOP) {
                return header.y + header.height;
            }
        }
        return 0;
    }

    /**
     * The height the headers pinned at the bottom cover, up from the bottom of the list.
     */
    public int getTotalBottomPinnedHeaderHeight() {
        for (int i = 0; i < headers.length; i++) {
            PinnedHeader header = headers[i];
            if (header.visible && header.position == PINNED_BOTTOM) {
                return getHeight() - header.y;
            }
        }
        return 0;
    }

    /**
     * Finds a list position along the line y. With dir > 0 (y being the lower edge of the headers
     * pinned at the top) it is the last row wholly above the line, the one before the row the line
     * crosses. With dir < 0 it is the row the line crosses, or the nearest row above when the line
     * falls on a divider or below the last row. One before the first shown row when there is none.
     */
    public int getPositionAt(int y, int dir) {
        int first = getFirstVisiblePosition();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int edge = dir > 0 ? child.getBottom() : child.getTop();
            if (edge <= y) {
                return first + i;
            }
        }
        return first - 1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        long now = System.currentTimeMillis();
        boolean fading = false;
        for (int i = 0; i < headers.length; i++) {
            PinnedHeader header = headers[i];
            if (!header.visible || header.view == null) {
                continue;
            }
            if (header.animating) {
                long left = header.time - now;
                if (left <= 0) {
                    header.animating = false;
                    header.alpha = 255;
                    header.visible = header.fixed;
                } else {
                    int shown = (int) (255 * left / FADE_DURATION);
                    header.alpha = header.fixed ? 255 - shown : shown;
                    fading = true;
                }
            }
            if (header.visible) {
                drawHeader(canvas, header);
            }
        }
        if (fading) {
            invalidate();
        }
    }

    private void drawHeader(Canvas canvas, PinnedHeader header) {
        int saved = canvas.save();
        canvas.translate(headerPaddingLeft, header.y);
        if (header.alpha < 255) {
            canvas.saveLayerAlpha(0, 0, header.view.getWidth(), header.view.getHeight(), header.alpha);
        }
        header.view.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
