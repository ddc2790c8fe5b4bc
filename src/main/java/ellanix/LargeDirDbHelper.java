/*
 * Makes sure the bundled large-directories database sits at its database path before SQLite opens
 * it. The file is copied from assets when the stored format number is not 1, when the file is
 * gone, or when the stored data version is below 3. The schema hooks only log, since the copied
 * file already holds the tables. replaceDb swaps in a new file by renaming it over the current
 * one.
 */
package ellanix;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class LargeDirDbHelper extends SQLiteOpenHelper {
    private static final boolean DEBUG = Config2.debugMode;

    public LargeDirDbHelper(Context ctx) {
        // The version comes from preferences before the copy below updates them; a missing or
        // non-positive value becomes 3.
        super(ctx, "ye_largedirs.db", null, getDbVersion(ctx));
        checkAndCopyDb(ctx);
    }

    private static int getDbVersion(Context ctx) {
        int prefDbVersion = TrashPrefs.getLargeDirsDbVersion(ctx);
        if (prefDbVersion <= 0) {
            prefDbVersion = 3;
        }
        return prefDbVersion;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (DEBUG) {
            Logger.debug("LargeDirDbHelper", "onCreate");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (DEBUG) {
            Logger.debug("LargeDirDbHelper", "onUpgrade");
        }
    }

    public static void checkAndCopyDb(Context ctx) {
        int dbFormatVersion = DbConfigPrefs.getDbFormatVersion(ctx, "largedirs", -1);
        File dbFile = ctx.getDatabasePath("ye_largedirs.db");

        // A failed copy leaves both preference values untouched, so the next helper construction
        // tries again.
        if (dbFormatVersion != 1 || !dbFile.exists()) {
            try {
                File dbDir = new File(dbFile.getParent());
                dbDir.mkdirs();

                // The asset is copied byte for byte to the database file, unlike the app-trash
                // helper, which runs its asset through an extractor.
                copyDbFromAssets(ctx, dbFile);

                DbConfigPrefs.setDbFormatVersion(ctx, "largedirs", 1);
                TrashPrefs.setLargeDirsDbVersion(ctx, 3);
            } catch (IOException e) {
                Logger.warnWithException("LargeDirDbHelper", "failed to copy db file", e);
            }
        } else {
            try {
                if (TrashPrefs.getLargeDirsDbVersion(ctx) < 3) {
                    copyDbFromAssets(ctx, dbFile);
                    TrashPrefs.setLargeDirsDbVersion(ctx, 3);
                }
            } catch (IOException e) {
                Logger.warnWithException("LargeDirDbHelper", "failed to copy db file", e);
            }
        }
    }

    private static void copyDbFromAssets(Context ctx, File dbFile) throws IOException {
        AssetManager asstMgr = ctx.getAssets();
        InputStream largedirsDbInputStream = asstMgr.open("ye_largedirs.db");
        IoUtils.copyStream(largedirsDbInputStream, dbFile);
    }

    /**
     * Returns File.renameTo's result; the rename can fail, for example across file systems, and
     * then the current database stays in place.
     */
    public static boolean replaceDb(Context ctx, File dbFile) {
        File largeDbFile = ctx.getDatabasePath("ye_largedirs.db");
        return dbFile.renameTo(largeDbFile);
    }
}
