/*
 * Shows a sliding popup over a row of a ListView. show() finds the enclosing list and uses
 * computeScrollOffset to learn how far the list must scroll for the row to show fully and where
 * the popup's top goes. It then either shows the popup at once or scrolls first and shows it when
 * scrolling stops or after a delay. showPopup() places the header and content in an inflated
 * layout, measures their widths and opens a full-width TapActionWindow; its slide runnables,
 * listeners and handlers all reach back into this object's views and widths. A static list of weak
 * handler references lets notifyVisibility close every popup that is still open.
 */
package ellanix;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.daldato.common.ui.view.PinnedHeaderListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("HandlerLeak")
public class TapActionPopup implements View.OnClickListener, PopupWindow.OnDismissListener {

	View header;

	View content;

	ViewGroup showLayout;

	private View anchor;

	private int showHeight;

	private boolean animate;

	private int scrollTop;

	private PopupWindow.OnDismissListener dismissListener;

	/**
	 * A value of 2 picks the header-less slide in and the one-step slide out; any other value uses
	 * the header sequence when a header exists.
	 */
	int animType;

	private Rect visibleRect = new Rect();

	TapActionWindow popup;

	private ViewGroup.MarginLayoutParams headerParams;

	private ViewGroup.MarginLayoutParams contentParams;

	private int selection;

	Context context;

	/**
	 * Header width plus margins, set in showPopup. Without a header it keeps its previous value,
	 * which starts at 0.
	 */
	int contentWidth;

	private int backgroundRes;

	private int paddingRight;

	private int showBackgroundRes;

	/**
	 * Content width plus margins; this is the distance every slide moves showLayout.
	 */
	int popupWidth;

	private ViewGroup root;

	View background;

	Handler handler = new PopupHandler(this);

	/**
	 * Holds weak references so this static list does not keep closed popups alive;
	 * unregisterHandler also prunes entries whose handler has been collected.
	 */
	private static ArrayList handlers = new ArrayList();

	private int width;

	public TapActionPopup(View anchor, int width, View header, View content, int animType, int selection,
			int scrollTop) {
		this(anchor, width, header, content, animType, selection, scrollTop, -1);
	}

	public TapActionPopup(View anchor, int width, View header, View content, int animType, int selection,
			int scrollTop, int showHeight) {
		this(anchor, width, header, content, animType, selection, scrollTop, showHeight, true);
	}

	/**
	 * A showHeight of 0 or less keeps the inflated height. When animate is false, show() skips the
	 * scroll and shows the popup at once.
	 */
	public TapActionPopup(View anchor, int width, View header, View content, int animType, int selection,
			int scrollTop, int showHeight, boolean animate) {
		this.anchor = anchor;
		context = this.anchor.getContext();
		this.header = header;
		this.content = content;
		popup = new TapActionWindow(this, context);
		this.selection = selection;
		this.scrollTop = scrollTop;
		this.animType = animType;
		this.width = width;
		this.showHeight = showHeight;
		this.animate = animate;
	}

	public void dismiss() {
		popup.dismiss();
	}

	/**
	 * Builds a new root on each call. Resource ids and padding are applied only when they are
	 * above 0, so 0 keeps the layout's own values.
	 */
	private void inflatePopup() {
		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = (ViewGroup)inflater.inflate(LayoutIds.dx_tapaction_layout, null, false);
		showLayout = (ViewGroup)root.findViewById(ViewIds.layout_show);
		if (showHeight > 0) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)showLayout.getLayoutParams();
			lp.height = showHeight;
		}
		background = root.findViewById(ViewIds.background);
		if (backgroundRes > 0) {
			background.setBackgroundResource(backgroundRes);
		}
		if (showBackgroundRes > 0) {
			showLayout.setBackgroundResource(showBackgroundRes);
		}

		if (paddingRight > 0) {
			root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), paddingRight,
					root.getPaddingBottom());
		}
	}

	/**
	 * Reads the list's current scroll listener so the wrapper can hand it back after the scroll.
	 */
	private static AbsListView.OnScrollListener getScrollListener(AbsListView view) {
		AbsListView.OnScrollListener listener;
		if (view instanceof PinnedHeaderListView) {
			listener = ((PinnedHeaderListView)view).getOnScrollListener();
		} else {
			listener = ListScrollHelper.getOnScrollListener(view);
		}
		return listener;
	}

	public void show() {
		ListView listView = findListView(anchor);
		if (listView == null) {
			return;
		}
		ViewParent parent = anchor.getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		// visibleRect is filled here and adjusted by computeScrollOffset; showPopup later uses its
		// top as the window's y.
		anchor.getGlobalVisibleRect(visibleRect);
		int offset = computeScrollOffset(listView, anchor, scrollTop, visibleRect);
		if (!animate)
			;
		if (animate && offset != 0) {
			// From API 15 the popup waits for the scroll to go idle. Below that it is posted 100
			// ms later, and on API 7 and lower the list jumps to selection instead of scrolling.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				AbsListView.OnScrollListener listener = getScrollListener(listView);
				listView.setOnScrollListener(new ScrollListenerWrapper(this, listView, listener));
				ListScrollHelper.smoothScrollBy((AbsListView)listView, offset, 50);
			} else {
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
					listView.setSelection(selection);
				} else {
					ListScrollHelper.smoothScrollBy((AbsListView)listView, offset, 90);
				}
				listView.postDelayed(new ShowPopupRunnable(this), 100);
			}
		} else {
			showPopup();
		}
	}

	/**
	 * Header and content are cast to MarginLayoutParams, so both must carry that type.
	 * contentWidth is the larger of the declared and measured widths plus margins; for example, a
	 * 60 px header with margins of 10 each gives 80.
	 */
	final void showPopup() {
		View header = this.header;
		View content = this.content;
		int width = this.width;
		if (header != null) {
			headerParams = (ViewGroup.MarginLayoutParams)header.getLayoutParams();
			contentWidth = Math.max(headerParams.width, header.getMeasuredWidth())
					+ headerParams.leftMargin + headerParams.rightMargin;
		}
		int contentWidth = this.contentWidth;
		contentParams = (ViewGroup.MarginLayoutParams)content.getLayoutParams();
		inflatePopup();
		ViewGroup.LayoutParams lp = background.getLayoutParams();
		lp.width = width;
		background.setLayoutParams(lp);

		showLayout.addView(content, contentParams);
		if (header != null) {
			showLayout.addView(header, 0, headerParams);
		}
		content.setVisibility(View.VISIBLE);
		showLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int popupWidth = Math.max(contentParams.width, content.getMeasuredWidth())
				+ contentParams.leftMargin + contentParams.rightMargin;
		this.popupWidth = popupWidth;
		root.setOnClickListener(this);
		popup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(this);
		int y = visibleRect.top;
		// The layout starts hidden and transparent; ShowListener reveals it when the first 10 ms
		// step ends.
		showLayout.setVisibility(View.INVISIBLE);
		this.showLayout.setAlpha(0f);
		// The slide is posted rather than run directly, so it starts after showAtLocation below
		// has put root in the window.
		if (animType != 2 && header != null) {
			root.post(new ShowSlideRunnable(this, popupWidth, contentWidth, header));
		} else {
			root.post(new DismissSlideRunnable(this, popupWidth));
		}
		popup.setContentView(root);
		// The handler is registered before showing so notifyVisibility can reach this popup;
		// onDismiss removes it.
		registerHandler(handler);
		popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y);
	}

	/**
	 * Builds the 10 ms first step, which moves showLayout from beginX - popupWidth to beginX.
	 * Callers pass x + popupWidth as beginX, so the step starts at the current x.
	 */
	final ObjectAnimator createSlide(float beginX, int popupWidth) {
		ObjectAnimator anim = ObjectAnimator.ofFloat(showLayout, "x", new float[] {
				beginX - popupWidth, beginX });
		anim.setDuration(10);

		anim.addListener(new ShowListener(this));
		return anim;
	}

	/**
	 * Climbs the parent chain until a parent is a ListView and returns null if the chain ends
	 * first.
	 */
	private static ListView findListView(View anchor) {
		View topview = anchor;
		ListView listView = null;
		while (topview != null) {
			ViewParent parent = topview.getParent();
			if (parent instanceof ListView) {
				listView = (ListView)parent;
				break;
			}
			topview = parent instanceof View ? (View)parent : null;
		}
		if (topview != null) {
			listView = (ListView)topview.getParent();
		}
		return listView;
	}

	/**
	 * Trims visibleRect to the list's padded area, minus any pinned headers, and returns how far
	 * to scroll the list so the whole anchor shows. The result is the hidden height, negative or
	 * positive, and 0 when nothing is hidden.
	 */
	private static int computeScrollOffset(ListView listView, View anchor, int pinnedHeight,
			Rect visibleRect) {
		// only a list passed in by the caller is treated as pinned-header list
		boolean pinnedList = listView instanceof PinnedHeaderListView;
		if (listView == null) {
			listView = findListView(anchor);
		}
		if (listView == null) {
			return 0;
		}
		Rect listRect = new Rect();
		listView.getGlobalVisibleRect(listRect);
		listRect.top += listView.getPaddingTop();
		listRect.bottom -= listView.getPaddingBottom();
		int scrollOffset = (int)anchor.getY();
		if (pinnedHeight >= 0 && pinnedList) {
			PinnedHeaderListView pinnedListView = (PinnedHeaderListView)listView;
			int pinnedHeader = pinnedListView.getTotalTopPinnedHeaderHeight();
			listRect.top += pinnedHeader;
			scrollOffset -= pinnedHeader;
			listRect.bottom -= pinnedListView.getTotalBottomPinnedHeaderHeight();
		}
		int anchorHeight = anchor.getHeight();
		// An anchor taller than the area cannot fit. The popup goes to the area's top, and the
		// anchor's y, less any height pinned at the top, is returned.
		if (anchorHeight > listRect.height()) {
			visibleRect.top = listRect.top;
		} else {
			int topOffset;
			// An anchor cut off at the top has its top moved down to the area's top. Otherwise a
			// cut at the bottom is trimmed to the area's bottom, or the top is moved to the area's
			// top when the area is shorter than the visible part.
			topOffset = listRect.top - visibleRect.top;
			if (topOffset > 0) {
				visibleRect.top += topOffset;
			} else {
				topOffset = listRect.bottom - visibleRect.bottom;
				if (topOffset < 0) {
					if (anchorHeight > listRect.height()) {
						return topOffset;
					}
					int topSpace = listRect.bottom - listRect.top;
					int animHeight = visibleRect.bottom - visibleRect.top;
					if (topSpace >= animHeight) {
						visibleRect.bottom += topOffset;
					} else {
						visibleRect.top = listRect.top;
					}
				}
			}
			// Example: with an area from 100 to 900 and a 120 px anchor seen at 840 to 900,
			// overHeight is 60. The area's centre, 500, is above the anchor's centre, 870, so the
			// offset is +60 and visibleRect.top becomes 780, where the row sits after the scroll.
			int overHeight = anchorHeight - visibleRect.height();
			scrollOffset = overHeight == 0 ? 0 : (listRect.centerY() > visibleRect.centerY() ? -1 : 1)
					* overHeight;
			if (scrollOffset > 0) {
				visibleRect.top -= scrollOffset;
			}
		}
		return scrollOffset;
	}

	@Override
	public void onDismiss() {
		unregisterHandler(handler);
		if (context instanceof Activity) {
			Activity act = (Activity)context;
			if (act.isFinishing()) {
				return;
			}
		}
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == root) {
			dismiss();
		}
	}

	private static void registerHandler(Handler handler) {
		handlers.add(new WeakReference(handler));
	}

	private static void unregisterHandler(Handler handler) {
		Iterator it = handlers.iterator();
		while (it.hasNext()) {
			WeakReference r = (WeakReference)it.next();
			if (r.get() == null || r.get() == handler) {
				it.remove();
			}
		}
	}

	/**
	 * Sends 1001 to every live registered handler, so all open popups close; true makes
	 * PopupHandler animate the close, and false closes at once.
	 */
	public static void notifyVisibility(boolean visiable) {
		Iterator it = handlers.iterator();
		while (it.hasNext()) {
			WeakReference r = (WeakReference)it.next();
			Handler handler = (Handler)r.get();
			if (handler != null) {
				// 1001: dismiss the shown popup
				Message msg = handler.obtainMessage(1001, visiable ? 1
						: 0, 0);
				msg.sendToTarget();
			}
		}
	}
}
