/*
 * Stands in as the list's scroll listener during the scroll that comes before a popup. When
 * scrolling goes idle it puts back the listener it replaced and asks the popup to show.
 */
package ellanix;

import android.widget.AbsListView;
import android.widget.ListView;

class ScrollListenerWrapper implements AbsListView.OnScrollListener {
	final TapActionPopup owner;

	final ListView list;

	final AbsListView.OnScrollListener original;

	ScrollListenerWrapper(TapActionPopup outer, ListView list,
			AbsListView.OnScrollListener listener) {
		this.owner = outer;
		this.list = list;
		original = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// The original listener is restored before the show request is sent, so the request
			// goes out once. Because onScroll is empty, the replaced listener gets no scroll
			// callbacks in the meantime.
			list.setOnScrollListener(original);
			// show the popup once scrolling has stopped
			owner.handler.sendEmptyMessage(1010);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
