package ellanix;

/**
 * One row of a BaseListAdapter partition: the item taken from the partition's list.
 */
public class ListEntry {
    private final Object data;

    ListEntry(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
