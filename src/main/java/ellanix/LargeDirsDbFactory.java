/*
 * Opens the large-directories database through its helper, which copies the bundled file in first,
 * and returns a writable handle.
 */
package ellanix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LargeDirsDbFactory implements DbFactory {
    @Override
    public SQLiteDatabase createDatabase(Context ctx) {
        LargeDirDbHelper dbHelper = new LargeDirDbHelper(ctx);
        return dbHelper.getWritableDatabase();
    }
}
