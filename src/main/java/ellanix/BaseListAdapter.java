package ellanix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.common.ui.view.PinnedHeaderListView;

import java.util.List;

/**
 * Sectioned list adapter for a PinnedHeaderListView: each partition is a titled header over the
 * items of one List. The Lists are held, not copied, so their owner changes them in place and then
 * calls notifyDataSetChanged and headerUpdater.update().
 */
public abstract class BaseListAdapter extends PinnedHeaderBaseAdapter {
    protected LayoutInflater inflater;

    /** Brings the list's pinned headers in step after the partitions' lists change. */
    protected PinnedHeaderUpdater headerUpdater;

    private int[] titleResIds = new int[0];

    public BaseListAdapter(Context context, PinnedHeaderListView listView) {
        super(context);
        inflater = LayoutInflater.from(context);
        headerUpdater = new PinnedHeaderUpdater(listView);
    }

    /**
     * One partition per list, in order, headed by the string with the same index. With pinned
     * set, the header of the partition at the top (and any below the bottom) stays in view while
     * the list scrolls.
     */
    public void setPartitions(int[] titleResIds, List[] lists, boolean pinned) {
        this.titleResIds = titleResIds;
        clearPartitions();
        for (int i = 0; i < lists.length; i++) {
            addPartition(true, lists[i]);
        }
        setPinningEnabled(pinned);
        notifyDataSetChanged();
    }

    /**
     * 0 for a header row, 1 for an item row, -1 where there is no row.
     */
    public int getPositionType(int position) {
        return getItemViewType(position);
    }

    protected abstract View newView(Context context, int partition, ListEntry entry, int position,
            ViewGroup parent);

    protected abstract void bindView(View view, int partition, ListEntry entry, int position);

    @Override
    protected int getEntryCount(int partition) {
        return ((List) getPartition(partition)).size();
    }

    @Override
    protected Object getEntry(int partition, int index) {
        return ((List) getPartition(partition)).get(index);
    }

    @Override
    protected View newPartitionView(Context context, int partition, Object data, ViewGroup parent) {
        return inflater.inflate(R.layout.dx_list_header, parent, false);
    }

    @Override
    protected void bindPartitionView(View view, int partition, Object data) {
        TextView title = (TextView) view.findViewById(R.id.list_header);
        title.setText(titleResIds[partition]);
    }

    @Override
    protected View getEntryView(int partition, int index, int position, View convertView,
            ViewGroup parent) {
        ListEntry entry = new ListEntry(getEntry(partition, index));
        View view = convertView;
        if (view == null) {
            view = newView(context, partition, entry, position, parent);
        }
        bindView(view, partition, entry, position);
        return view;
    }
}
