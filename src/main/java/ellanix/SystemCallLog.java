/*
 * Call-log entry built from a cursor row, adding the contact name and call duration to the base
 * fields.
 */
package ellanix;

import android.database.Cursor;

public class SystemCallLog extends  BaseCallLog {

    private String name;
    private long duration;

    private SystemCallLog() {
    }

    public static SystemCallLog fromCursor(Cursor cursor) {
        // The private constructor leaves fromCursor as the only way to create one. Columns must be
        // ordered id, name, number, date, duration, call type.
        SystemCallLog l = new SystemCallLog();
        l.id = cursor.getLong(0);
        l.name = cursor.getString(1);
        l.number = cursor.getString(2);
        l.date = cursor.getLong(3);
        l.duration = cursor.getLong(4);
        l.callType = cursor.getInt(5);
        return l;
    }

    @Override
    public String toString() {
        return "SystemCallLog [mName=" + name + ", mDuration=" + duration + ", mCallType=" + callType + ", mId=" + id
                + ", mNumber=" + number + ", mDate=" + date + "]";
    }

}
