/*
 * Mutable record of one pinned header's view, position, size and animation state; its public
 * constructor requires a PrivateConstructorTag.
 */
package ellanix;

import android.view.View;

public final class PinnedHeader {

	public int position;

	public View view;

	public boolean visible;

	public int height;

	public int index;

	public boolean fixed;

	public int y;

	public int top;

	public int alpha;

	public long time;

	public boolean animating;

	private PinnedHeader() {
	}

	public PinnedHeader(PrivateConstructorTag tag) {
		this();
	}

	@Override
	public String toString() {
		// Reads view.getHeight(), so view must be set before this is called.
		return "PinnedHeader [y=" + y + ", h=" + height + ":" + view.getHeight() + ", alpha=" + alpha + "]";
	}
}
