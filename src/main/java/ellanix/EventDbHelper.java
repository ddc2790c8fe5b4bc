package ellanix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the events AlarmEventManager has scheduled: table "events", one row per pending
 * event with its action and trigger time (ms, wall clock), so the alarms can be set again after a
 * restart.
 */
public class EventDbHelper extends SQLiteOpenHelper {

    public EventDbHelper(Context context) {
        super(context, "ye_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "action TEXT, trigger_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
