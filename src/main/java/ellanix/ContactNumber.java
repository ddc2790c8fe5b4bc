/*
 * Contact with one phone number, built from a cursor row.
 */
package ellanix;

import android.database.Cursor;

public class ContactNumber extends BaseContact {
    public String number;

    public static ContactNumber fromCursor(Cursor cursor) {
        ContactNumber c = new ContactNumber();
        // The cursor columns must be ordered id, name, number; column 0 is read with getInt and
        // widened to the long id.
        c.id = cursor.getInt(0);
        c.number = cursor.getString(2);
        c.name = cursor.getString(1);
        return c;
    }

    @Override
    public String toString() {
        return "ContactNumber [id=" + id + ", name=" + name + ", number=" + number + "]";
    }
}
