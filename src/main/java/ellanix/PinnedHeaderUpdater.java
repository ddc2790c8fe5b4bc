package ellanix;

import com.daldato.common.ui.view.PinnedHeaderListView;

/**
 * Re-pins a PinnedHeaderListView's section headers from its adapter right away, so a header whose
 * partition was emptied or filled follows the data before the next layout pass.
 */
public class PinnedHeaderUpdater {
    private final PinnedHeaderListView listView;

    PinnedHeaderUpdater(PinnedHeaderListView listView) {
        this.listView = listView;
    }

    public void update() {
        listView.updatePinnedHeaders();
    }
}
