package ellanix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter whose rows fall into partitions, one after another. A partition shows an optional
 * header row followed by its entries; an empty partition shows no rows at all, not even its
 * header. Positions are list positions over all partitions.
 */
public abstract class PartitionedAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ENTRY = 1;

    protected Context context;

    private final ArrayList<PartitionInfo> partitions = new ArrayList<PartitionInfo>();

    private static final class PartitionInfo {
        final boolean hasHeader;
        final Object data;

        PartitionInfo(boolean hasHeader, Object data) {
            this.hasHeader = hasHeader;
            this.data = data;
        }
    }

    public PartitionedAdapter(Context context) {
        this.context = context;
    }

    protected void clearPartitions() {
        partitions.clear();
    }

    /**
     * Appends a partition; data is what getPartition returns for it.
     */
    protected void addPartition(boolean hasHeader, Object data) {
        partitions.add(new PartitionInfo(hasHeader, data));
    }

    /** Number of entries (rows other than the header) the partition holds now. */
    protected abstract int getEntryCount(int partition);

    /** The item of the partition's entry at index (0 is its first entry). */
    protected abstract Object getEntry(int partition, int index);

    protected abstract View newPartitionView(Context context, int partition, Object data, ViewGroup parent);

    protected abstract void bindPartitionView(View view, int partition, Object data);

    /** The row view of an entry; position is its list position. */
    protected abstract View getEntryView(int partition, int index, int position, View convertView,
            ViewGroup parent);

    public int getPartitionCount() {
        return partitions.size();
    }

    /**
     * Whether the partition has a header row.
     */
    public boolean isHeader(int partition) {
        return partitions.get(partition).hasHeader;
    }

    public boolean isPartitionEmpty(int partition) {
        return getEntryCount(partition) == 0;
    }

    public Object getPartition(int partition) {
        return partitions.get(partition).data;
    }

    /** Rows the partition takes in the list: none when empty, else its entries and its header. */
    private int getRowCount(int partition) {
        int count = getEntryCount(partition);
        if (count == 0) {
            return 0;
        }
        return isHeader(partition) ? count + 1 : count;
    }

    /**
     * The list position of the partition's first row (its header when it has one). For an empty
     * partition, the position its rows would start at.
     */
    public int getPartitionOffset(int partition) {
        int offset = 0;
        for (int i = 0; i < partition; i++) {
            offset += getRowCount(i);
        }
        return offset;
    }

    /**
     * The partition the row at this list position belongs to, or -1 when no row is there.
     */
    public int getPartitionForPosition(int position) {
        if (position < 0) {
            return -1;
        }
        int start = 0;
        int size = partitions.size();
        for (int i = 0; i < size; i++) {
            int end = start + getRowCount(i);
            if (position < end) {
                return i;
            }
            start = end;
        }
        return -1;
    }

    /**
     * Index of the entry at this list position within its partition, or -1 for a header row or a
     * position without a row.
     */
    private int getEntryIndex(int partition, int position) {
        if (partition < 0) {
            return -1;
        }
        int index = position - getPartitionOffset(partition);
        return isHeader(partition) ? index - 1 : index;
    }

    @Override
    public int getCount() {
        int count = 0;
        int size = partitions.size();
        for (int i = 0; i < size; i++) {
            count += getRowCount(i);
        }
        return count;
    }

    /**
     * The entry's item at this list position; null for a header row.
     */
    @Override
    public Object getItem(int position) {
        int partition = getPartitionForPosition(position);
        int index = getEntryIndex(partition, position);
        return index < 0 ? null : getEntry(partition, index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 0 for a header row, 1 for an entry row, -1 where there is no row.
     */
    @Override
    public int getItemViewType(int position) {
        int partition = getPartitionForPosition(position);
        if (partition < 0) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        return getEntryIndex(partition, position) < 0 ? TYPE_HEADER : TYPE_ENTRY;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Header rows can't be clicked or selected.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ENTRY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int partition = getPartitionForPosition(position);
        int index = getEntryIndex(partition, position);
        if (index >= 0) {
            return getEntryView(partition, index, position, convertView, parent);
        }
        Object data = getPartition(partition);
        View view = convertView;
        if (view == null) {
            view = newPartitionView(context, partition, data, parent);
        }
        bindPartitionView(view, partition, data);
        return view;
    }
}
