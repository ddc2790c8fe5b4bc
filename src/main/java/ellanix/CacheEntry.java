package ellanix;

import android.database.Cursor;

/**
 * A number the user marked with a label (report_number), as ItemCache keeps it: the number is the
 * key and the label text the value.
 */
public class CacheEntry {
    private String number;
    private String label;
    /**
     * The label's index in the tag mapping, -1 when unknown.
     */
    private int type = -1;

    /**
     * A report_number row in the order of ReportTable.columns: _id, number, label, labelindex.
     */
    public static CacheEntry fromCursor(Cursor cursor) {
        CacheEntry entry = new CacheEntry();
        entry.number = cursor.getString(1);
        entry.label = cursor.getString(2);
        entry.type = cursor.getInt(3);
        return entry;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return number;
    }

    public String getValue() {
        return label;
    }

    @Override
    public String toString() {
        return "CacheEntry [number=" + number + ", label=" + label + ", type=" + type + "]";
    }
}
