/*
 * Copies rows from two older database files, firewall.db and spamreport.db, into the current
 * database, handling each file separately so a failure with the first still lets the second run.
 * For each file it attaches it as olddb, copies whole tables with INSERT ... SELECT *, detaches it
 * and deletes the file with its journal. An SQLException skips the deletion, so that old file
 * stays on disk; no transaction wraps the statements, so each INSERT commits on its own.
 */
package ellanix;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

class LegacyImportTask implements Runnable {

    final AntiSpamDatabase owner;

    LegacyImportTask(AntiSpamDatabase db) {
        this.owner = db;
    }

    @Override
    public void run() {
        Cursor cursor = null;


        File legacyFile = owner.getExistingDatabaseFileOrNull("firewall.db");
        if (legacyFile != null) {
            SQLiteDatabase db = owner.getWritableDatabase();

            try {
                db.execSQL("ATTACH DATABASE '" + legacyFile.getAbsolutePath() + "' AS olddb");
                // SELECT * copies by column position, so each old table must have the same number
                // and order of columns as the new one; rows keep their old _id values.
                db.execSQL("INSERT INTO keyword SELECT * FROM olddb.keyword");
                db.execSQL("INSERT INTO stranger_call_logs SELECT * FROM olddb.stranger_call_logs");
                db.execSQL("INSERT INTO blocklogs SELECT * FROM olddb.blocklogs");
                // Detached before the file is deleted, while the attached file is still held open
                // by the connection.
                db.execSQL("DETACH DATABASE olddb");

                if (AntiSpamDb.DEBUG) {
                    // Counts every row now in keyword, not only the ones just copied.
                    cursor = db.query("keyword", null, null, null, null, null, null);
                    Logger.warn(
                            "AntiSpamDB",
                            "import to keyword " + cursor.getCount() + " records.");
                    cursor.close();
                }

                owner.deleteDatabaseFiles(legacyFile);
            } catch (SQLException e) {
                if (AntiSpamDb.DEBUG) {
                    e.printStackTrace();
                }
                // Detaching after a failure frees the olddb alias so the spamreport.db block can
                // attach under the same name; if the failure came before the attach, the ignored
                // exception covers it.
                try {
                    db.execSQL("DETACH DATABASE olddb");
                } catch (SQLException ignored) {
                    // olddb was not attached at this point.
                }
            } finally {
                AntiSpamDb.closeCursor(cursor);
            }
        }

        legacyFile = owner.getExistingDatabaseFileOrNull("spamreport.db");
        if (legacyFile != null) {
            SQLiteDatabase db = owner.getWritableDatabase();
            try {
                // Same attach, copy, detach and delete sequence as above, for the report tables.
                db.execSQL("ATTACH DATABASE '" + legacyFile.getAbsolutePath() + "' AS olddb");
                db.execSQL("INSERT INTO report_number SELECT * FROM olddb.report_number");
                db.execSQL("INSERT INTO upload_report SELECT * FROM olddb.upload_report");
                db.execSQL("DETACH DATABASE olddb");

                if (AntiSpamDb.DEBUG) {
                    cursor = db.query("report_number", null, null, null, null, null, null);
                    Logger.warn(
                            "AntiSpamDB",
                            "import to report_number " + cursor.getCount() + " records.");
                    cursor.close();

                }

                owner.deleteDatabaseFiles(legacyFile);
            } catch (SQLException e) {
                if (AntiSpamDb.DEBUG) {
                    e.printStackTrace();
                }
            } finally {
                AntiSpamDb.closeCursor(cursor);
            }
        }
    }

}
