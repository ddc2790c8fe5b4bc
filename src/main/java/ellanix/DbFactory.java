package ellanix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens one of the engine's bundled rule databases, preparing its file first when needed.
 */
public interface DbFactory {

    SQLiteDatabase createDatabase(Context ctx);
}
