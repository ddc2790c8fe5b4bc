/*
 * Contract a list adapter meets so that a PinnedHeaderListView can count, build, measure and place
 * pinned partition headers.
 */
package ellanix;

import android.view.View;
import android.view.ViewGroup;

import com.daldato.common.ui.view.PinnedHeaderListView;

public interface PinnedHeaderAdapter {

	int getPinnedHeaderCount();

	View getPinnedHeaderView(int partition, View convertView, ViewGroup parent);

	void configurePinnedHeaders(PinnedHeaderListView listView);

	int getPinnedHeaderHeight(int headerIndex);
}
