package ellanix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldato.lib.apkdownloader.DownloadInfo;
import com.daldato.lib.apkdownloader.DownloadInfoOut;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where downloads are kept: the file of each download (encode), and its row, one per project and
 * package, in the table "downloads" of downloads.db in the app's context (AppContextHolder).
 */
public class DownloadInfoStore {

    private static final String DB_NAME = "downloads.db";
    private static final String TABLE = "downloads";
    private static final String WHERE_KEY = "project=? AND pkg_name=?";

    /**
     * The absolute path of the downloaded file: savePath/fileName.suffix, "apk" when no suffix is
     * set.
     */
    public static String encode(DownloadInfo info) {
        String suffix = info.suffix != null ? info.suffix : "apk";
        return new File(info.savePath, info.fileName + "." + suffix).getAbsolutePath();
    }

    /**
     * Writes the row of info, replacing the one of the same project and package. A plain
     * DownloadInfo is kept with state -1.
     */
    public static synchronized void save(DownloadInfo info) {
        DownloadInfoOut row = info instanceof DownloadInfoOut ? (DownloadInfoOut) info
                : new DownloadInfoOut(info);
        ContentValues values = new ContentValues();
        values.put("project", row.project);
        values.put("pkg_name", row.pkgName);
        values.put("app_name", row.appName);
        values.put("version_name", row.versionName);
        values.put("version_code", row.versionCode);
        values.put("apk_size", row.apkSize);
        values.put("apk_url", row.apkUrl);
        values.put("icon_url", row.iconUrl);
        values.put("apk_checksum", row.apkChecksum);
        values.put("save_path", row.savePath);
        values.put("file_name", row.fileName);
        values.put("apk_type", row.apkType);
        values.put("suffix", row.suffix);
        values.put("state", row.state);
        values.put("downloaded_size", row.downloadedSize);
        values.put("create_time", row.createTime);
        values.put("update_time", row.updateTime);
        SQLiteDatabase db = open();
        try {
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            db.close();
        }
    }

    /**
     * The row of project and pkgName, or null.
     */
    public static synchronized DownloadInfoOut load(String project, String pkgName) {
        List<DownloadInfoOut> rows = query(WHERE_KEY, new String[] { project, pkgName });
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Every row, oldest first.
     */
    public static synchronized List<DownloadInfoOut> loadAll() {
        return query(null, null);
    }

    public static synchronized void delete(String project, String pkgName) {
        SQLiteDatabase db = open();
        try {
            db.delete(TABLE, WHERE_KEY, new String[] { project, pkgName });
        } finally {
            db.close();
        }
    }

    private static SQLiteDatabase open() {
        SQLiteDatabase db = AppContextHolder.getContext().openOrCreateDatabase(DB_NAME,
                Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (project TEXT, pkg_name TEXT,"
                + " app_name TEXT, version_name TEXT, version_code INTEGER, apk_size INTEGER,"
                + " apk_url TEXT, icon_url TEXT, apk_checksum TEXT, save_path TEXT, file_name TEXT,"
                + " apk_type INTEGER, suffix TEXT, state INTEGER, downloaded_size INTEGER,"
                + " create_time INTEGER, update_time INTEGER, PRIMARY KEY (project, pkg_name))");
        return db;
    }

    private static List<DownloadInfoOut> query(String selection, String[] args) {
        List<DownloadInfoOut> rows = new ArrayList<DownloadInfoOut>();
        SQLiteDatabase db = open();
        Cursor c = null;
        try {
            c = db.query(TABLE, null, selection, args, null, null, "create_time");
            while (c.moveToNext()) {
                DownloadInfoOut row = new DownloadInfoOut();
                row.project = c.getString(c.getColumnIndexOrThrow("project"));
                row.pkgName = c.getString(c.getColumnIndexOrThrow("pkg_name"));
                row.appName = c.getString(c.getColumnIndexOrThrow("app_name"));
                row.versionName = c.getString(c.getColumnIndexOrThrow("version_name"));
                row.versionCode = c.getInt(c.getColumnIndexOrThrow("version_code"));
                row.apkSize = c.getLong(c.getColumnIndexOrThrow("apk_size"));
                row.apkUrl = c.getString(c.getColumnIndexOrThrow("apk_url"));
                row.iconUrl = c.getString(c.getColumnIndexOrThrow("icon_url"));
                row.apkChecksum = c.getString(c.getColumnIndexOrThrow("apk_checksum"));
                row.savePath = c.getString(c.getColumnIndexOrThrow("save_path"));
                row.fileName = c.getString(c.getColumnIndexOrThrow("file_name"));
                row.apkType = c.getInt(c.getColumnIndexOrThrow("apk_type"));
                row.suffix = c.getString(c.getColumnIndexOrThrow("suffix"));
                row.state = c.getInt(c.getColumnIndexOrThrow("state"));
                row.downloadedSize = c.getLong(c.getColumnIndexOrThrow("downloaded_size"));
                row.createTime = c.getLong(c.getColumnIndexOrThrow("create_time"));
                row.updateTime = c.getLong(c.getColumnIndexOrThrow("update_time"));
                rows.add(row);
            }
        } finally {
            IoUtils.close(c);
            db.close();
        }
        return rows;
    }
}
