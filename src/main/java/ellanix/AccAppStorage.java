package ellanix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.daldato.optimizer.module.accelerate.provider.AccContentProvider;

import java.util.ArrayList;

/**
 * Reads and writes the game acceleration app list through AccContentProvider.
 */
public class AccAppStorage {
    private final Context context;

    public AccAppStorage(Context context) {
        this.context = context;
    }

    public ArrayList<AccAppEntry> loadAll() {
        return read(null);
    }

    /**
     * The stored entry of the package, or null.
     */
    public AccAppEntry load(String packageName) {
        ArrayList<AccAppEntry> list = read(new String[]{packageName});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Replaces the stored list with the given entries.
     */
    public void saveAll(ArrayList<AccAppEntry> entries) {
        ContentValues[] values = new ContentValues[entries.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new ContentValues();
            values[i].put("pkgname", entries.get(i).getPackageName());
            values[i].put("status", entries.get(i).getStatus());
        }
        this.context.getContentResolver().bulkInsert(AccContentProvider.CONTENT_URI, values);
    }

    private ArrayList<AccAppEntry> read(String[] packages) {
        ArrayList<AccAppEntry> list = new ArrayList<AccAppEntry>();
        Cursor c = this.context.getContentResolver().query(AccContentProvider.CONTENT_URI, packages, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    list.add(new AccAppEntry(c.getString(0), c.getString(1)));
                }
            } finally {
                c.close();
            }
        }
        return list;
    }
}
