package ellanix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the per-package protect types that ProcessManager keeps: table "apprunning", one
 * row per package name ("p_name", unique, so a replace overwrites it) with its type ("p_type").
 */
public class ProcessDbHelper extends SQLiteOpenHelper {

    public ProcessDbHelper(Context context) {
        super(context, "ye_process.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS apprunning (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "p_name TEXT UNIQUE, p_type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
