/*
 * Keeps a prepackaged SQLite database of app cache paths on the device and opens it without
 * building a schema itself. The constructor first makes sure the file is present and current by
 * extracting it from the app assets. That check uses a format number and a data version held in
 * preferences, and the open hooks then only log. updateDb lets a downloaded archive be extracted
 * over the same database directory later.
 */
package ellanix;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AppTrashDbOpenHelper extends SQLiteOpenHelper {
    private static final boolean DEBUG = Config2.debugMode;

    private Context context;

    AppTrashDbOpenHelper(Context ctx) {
        // The version is read before checkAndCopyDb runs, so a missing or non-positive stored
        // value falls back to 38, the same number a fresh copy records.
        super(ctx, "ye_app_trash.db", null, getDbVersion(ctx));
        context = ctx;
        // SQLiteOpenHelper opens the file lazily, so this copy finishes before the factory's
        // getWritableDatabase call reads it.
        checkAndCopyDb(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (DEBUG) {
            Logger.debug("AppTrashDbOpenHelper", "onCreate");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (DEBUG) {
            Logger.debug("AppTrashDbOpenHelper", "onUpgrade");
        }
    }

    /**
     * Overridden so that a stored version higher than the requested one only logs; the framework's
     * default downgrade handler throws instead.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (DEBUG) {
            Logger.debug("AppTrashDbOpenHelper", "onDowngrade");
        }
    }

    public static int getDbVersion(Context ctx) {
        int prefDbVersion = TrashPrefs.getAppTrashDbVersion(ctx);
        if (prefDbVersion <= 0) {
            prefDbVersion = 38;
        }
        return prefDbVersion;
    }

    /**
     * Synchronized so two helpers created at once cannot extract over each other. Example: stored
     * format 6, file present and stored version 37 take the else branch and extract again, while
     * format 5 or a deleted file takes the first branch. On IOException the preferences stay
     * unchanged, so the next call tries the copy again.
     */
    public synchronized static void checkAndCopyDb(Context ctx) {
        int dbVersion = DbConfigPrefs.getDbFormatVersion(ctx, "apptrash", -1);

        File dbFile = ctx.getDatabasePath("ye_app_trash.db");
        File dbDir = new File(dbFile.getParent());
        if (dbVersion != 6 || !dbFile.exists()) {
            try {
                dbDir.mkdirs();
                copyDbFromAssets(ctx, dbDir);
                DbConfigPrefs.setDbFormatVersion(ctx, "apptrash", 6);
                TrashPrefs.setAppTrashDbVersion(ctx, 38);
            } catch (IOException e) {
                Logger.warnWithException("AppTrashDbOpenHelper", "failed to copy db file", e);
            }
        } else {
            try {
                if (TrashPrefs.getAppTrashDbVersion(ctx) < 38) {
                    if (DEBUG) {
                        Logger.debug("AppTrashDbOpenHelper", "app upgrade -> assets db extract");
                    }
                    copyDbFromAssets(ctx, dbDir);
                    TrashPrefs.setAppTrashDbVersion(ctx, 38);
                }
            } catch (IOException e) {
                Logger.warnWithException("AppTrashDbOpenHelper", "failed to copy db file", e);
            }
        }
    }

    private static void copyDbFromAssets(Context ctx, File dbDir) throws IOException {
        if (DEBUG) {
            Logger.debug("AppTrashDbOpenHelper", "doCopyDb db_name=ye_app_trash.db");
        }
        AssetManager asstMgr = ctx.getAssets();
        InputStream assetDbIs = asstMgr.open("ye_app_trash.db");
        DbExtractor.extract(ctx, assetDbIs, dbDir.getAbsolutePath());
    }

    /**
     * Extracts the given archive into the database directory and returns the extractor's result; a
     * missing archive file yields false.
     */
    public static boolean updateDb(Context ctx, File zipFile) {
        File dbFile = ctx.getDatabasePath("ye_app_trash.db");
        boolean result = false;
        try {
            result = DbExtractor.extract(ctx, new BufferedInputStream(new FileInputStream(zipFile)),
                    dbFile.getParent());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (DEBUG) {
            Logger.debug("AppTrashDbOpenHelper", "updateDb: " + result + ", "
                    + dbFile.getAbsolutePath());
        }
        return result;
    }
}
