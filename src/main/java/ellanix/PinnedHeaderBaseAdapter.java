/*
 * Adds pinned-header support to a PartitionedAdapter. configurePinnedHeaders does the main work:
 * it decides which partitions may pin, stacks headers at the top according to the scroll position,
 * stacks later headers at the bottom unless the list is inverted, and sets visibility for the
 * rest. For a header position, getPinnedHeaderHeight builds a fresh view through
 * getPinnedHeaderView on every call in order to measure it.
 */
package ellanix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.daldato.common.ui.view.PinnedHeaderListView;

public abstract class PinnedHeaderBaseAdapter extends PartitionedAdapter implements PinnedHeaderAdapter {
	private boolean[] pinnedFlags;

	private boolean pinningEnabled;

	private boolean inverted;

	public PinnedHeaderBaseAdapter(Context context) {
		super(context);
	}

	public void setInverted(boolean value) {
		inverted = value;
	}

	public void setPinningEnabled(boolean pinningEnabled) {
		this.pinningEnabled = pinningEnabled;
	}

	@Override
	public int getPinnedHeaderCount() {
		return pinningEnabled ? getPartitionCount() : 0;
	}

	protected boolean shouldPin(int position) {
		return pinningEnabled && isHeader(position) && !isPartitionEmpty(position);
	}

	@Override
	public View getPinnedHeaderView(int position, View convertView, ViewGroup parent) {
		// A convertView is reused only if its tag is the Integer 0 set below, which marks views
		// built here. Otherwise a new view is made that is unfocusable and disabled. Positions
		// that are not headers get null.
		if (isHeader(position)) {
			View view = null;
			if (convertView != null) {
				Integer tag = (Integer)convertView.getTag();
				if (tag != null && tag == 0) {
					view = convertView;
				}
			}
			if (view == null) {
				view = newPartitionView(context, position, null, parent);
				view.setTag(0);
				view.setFocusable(false);
				view.setEnabled(false);
			}
			bindPartitionView(view, position, getPartition(position));
			return view;
		} else {
			return null;
		}
	}

	@Override
	public void configurePinnedHeaders(PinnedHeaderListView listView) {
		if (pinningEnabled) {
			int size = getPartitionCount();
			// The flag array is kept as long as the partition count does not change.
			if (pinnedFlags == null || pinnedFlags.length != size) {
				pinnedFlags = new boolean[size];
			}
			for (int i = 0; i < size; i++) {
				boolean current = shouldPin(i);
				pinnedFlags[i] = current;
				if (!current) {
					listView.setHeaderInvisible(i, true);
				}
			}

			int listHeaderCount = listView.getHeaderViewsCount();
			int topLimit = 0;
			int bottomLimit = listView.getHeight();
			int topPinned = -1;
			for (int i = 0; i < size; i++) {
				if (pinnedFlags[i]) {
					// Flagged partitions are pinned at the top until one lies past the partition
					// of the row at topLimit. topLimit grows by each pinned height, so with 40 px
					// headers the second one goes at 40. When inverted, only the last such
					// partition is pinned, at 0.
					int childTop = listView.getPositionAt(topLimit, 1) + 1;
					int position = childTop - listHeaderCount;
					if (i > getPartitionForPosition(position)) {
						break;
					}
					if (inverted) {
						if (topPinned >= 0) {
							listView.setHeaderInvisible(topPinned, false);
						}
					} else {
						listView.setHeaderPinnedAtTop(i, topLimit, false);
						topLimit += listView.getPinnedHeaderHeight(i);
					}
					topPinned = i;

				}
			}
			if (inverted && topPinned >= 0) {
				listView.setHeaderPinnedAtTop(topPinned, 0, false);
			}
			int bottomPinned = size;
			int bottomLimit2 = 0;
			// A list that is not inverted then walks back from the last partition to just above
			// topPinned. It stacks headers upward from the bottom edge while the row above the one
			// found there belongs to an earlier partition, and size shrinks to each index pinned
			// at the bottom.
			while (!inverted && --bottomPinned > topPinned) {
				if (!pinnedFlags[bottomPinned]) {
					continue;
				}
				int pointY = bottomLimit - bottomLimit2;
				int position = listView.getPositionAt(pointY, -1) - listHeaderCount;
				if (position < 0) {
					break;
				}
				int nextPartition = getPartitionForPosition(position - 1);
				if (nextPartition != -1 && bottomPinned > nextPartition) {
					bottomLimit2 += listView.getPinnedHeaderHeight(bottomPinned);
					listView.setHeaderPinnedAtBottom(bottomPinned, bottomLimit - bottomLimit2, position < getPartitionOffset(bottomPinned));
					// headers from here on are pinned at the bottom
					size = bottomPinned;
				} else {
					break;
				}

			}

			// Flagged headers between the two stacks are shown unless their partition is empty.
			for (int i = topPinned + 1; i < size; i++) {
				if (pinnedFlags[i]) {
					listView.setHeaderInvisible(i, isPartitionEmpty(i));
				}
			}
		}
	}

	@Override
	public int getPinnedHeaderHeight(int headerIndex) {
		// The header view's measured height in pixels; 0 for a partition without a header.
		View header = getPinnedHeaderView(headerIndex, null, null);
		if (header == null) {
			return 0;
		}
		header.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return header.getMeasuredHeight();
	}
}
