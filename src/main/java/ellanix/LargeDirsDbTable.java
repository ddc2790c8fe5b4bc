/*
 * Loads every row of the large-directories table into a map keyed by directory path, for lookups
 * by path.
 */
package ellanix;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class LargeDirsDbTable {
    private static final boolean DEBUG = Config2.debugMode;

    private SQLiteDatabase db;

    public LargeDirsDbTable(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Rows sharing a path collapse to the last one read. Any failure, including a missing table or
     * column, is logged and the map built so far is returned, so the result may be partial or
     * empty; the finally block closes the cursor on every path.
     */
    public HashMap<String, LargeDirRecord> loadAll() {
        HashMap<String, LargeDirRecord> dirs = new HashMap<String, LargeDirRecord>();

        Cursor cursor = null;
        String table = "largedirs";

        try {
            if (DEBUG) {
                Logger.debug("LargeDirsDbTable", "table name: " + table);
            }
            String cols[] = new String[] { "dir_path", "dir_name", "dir_desc" };

            cursor = db.query(table, cols, null, null, null, null, null);

            while (cursor.moveToNext()) {
                LargeDirRecord dir = new LargeDirRecord();
                // Columns are looked up by name, so their order in the query does not matter here.
                dir.path = cursor.getString(cursor.getColumnIndex("dir_path"));
                dir.name = cursor.getString(cursor.getColumnIndex("dir_name"));
                dir.description = cursor.getString(cursor.getColumnIndex("dir_desc"));
                dirs.put(dir.path, dir);
            }
        } catch (Exception e) {
            Logger.warnWithException("LargeDirsDbTable", "failed to load all records", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dirs;
    }
}
