/*
 * Gives content-provider-style access to a package status list kept in the private file
 * game_acc_white_list_local.txt. Each operation reads the whole file into a map with loadWhiteList
 * and works on that map. Writes then rewrite the whole file with saveWhiteList, and nothing is
 * cached between calls. Selection strings are ignored: query takes package names from the
 * projection, and delete takes them from selectionArgs.
 */
package ellanix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;

public class GameAccWhiteListProvider extends AccProviderBase {
    private static final Boolean DEBUG = Boolean.valueOf(false);
    /**
     * Column order must match toRow, which puts the package name at index 0 and the status at
     * index 1.
     */
    String[] COLUMNS = new String[]{"pkgname", "status"};

    public GameAccWhiteListProvider(Context context) {
        super(context);
    }

    // The projection carries the package names to look up.
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection != null && projection.length > 0) {
            return queryByPackages(projection);
        }
        return queryAll();
    }

    private Cursor queryAll() {
        MatrixCursor c = new MatrixCursor(this.COLUMNS);
        HashMap<String, AccAppEntry> whiteList = loadWhiteList();
        if (whiteList != null && whiteList.size() > 0) {
            // Row order follows HashMap iteration and is unspecified.
            for (String key : whiteList.keySet()) {
                AccAppEntry entry = whiteList.get(key);
                if (entry != null) {
                    c.addRow(toRow(entry));
                }
            }
        }
        return c;
    }

    /**
     * Returns one row per requested name found in the list, in request order. Unknown names are
     * skipped, a repeated name gives a repeated row, and a read failure gives an empty cursor.
     */
    private Cursor queryByPackages(String[] packages) {
        MatrixCursor c = new MatrixCursor(this.COLUMNS);
        int size = packages.length;
        HashMap<String, AccAppEntry> whiteList = loadWhiteList();
        if (whiteList != null) {
            for (int i = 0; i < size; i++) {
                AccAppEntry entry = whiteList.get(packages[i]);
                if (entry != null) {
                    c.addRow(toRow(entry));
                }
            }
        }
        return c;
    }

    private String[] toRow(AccAppEntry entry) {
        String[] row = new String[this.COLUMNS.length];
        row[0] = entry.getPackageName();
        row[1] = entry.getStatus();
        return row;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // On non-null values the given URI is returned unchanged, even when the save was skipped
        // because the file could not be read.
        if (values == null) {
            return null;
        }
        saveValues(values);
        return uri;
    }

    private void saveValues(ContentValues values) {
        if (values != null) {
            String pkgName = values.getAsString("pkgname");
            String memory = values.getAsString("status");
            if (DEBUG.booleanValue()) {
                Logger.info("GameAccListTable", "insertByContentValue pkgName:" + pkgName + " memory:" + memory);
            }
            HashMap<String, AccAppEntry> whiteList = loadWhiteList();
            // Stopping on a null map keeps a read failure from rewriting the file with just this
            // one entry. An existing package name is overwritten.
            if (whiteList == null) {
                return;
            }
            AccAppEntry entry = new AccAppEntry(pkgName, memory);
            whiteList.put(entry.getPackageName(), entry);
            saveWhiteList(whiteList);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Replaces the whole stored list with these values instead of merging. Values sharing a
        // package name collapse to the last one, yet values.length is still returned; for example,
        // two values for one package store one entry and return 2.
        if (values == null || values.length <= 0) {
            return 0;
        }
        saveWhiteList(toMap(values));
        return values.length;
    }

    private HashMap toMap(ContentValues[] values) {
        HashMap<String, AccAppEntry> whiteList = new HashMap();
        for (ContentValues contentValues : values) {
            String pkgName = contentValues.getAsString("pkgname");
            String memory = contentValues.getAsString("status");
            whiteList.put(pkgName, new AccAppEntry(pkgName, memory));
        }
        return whiteList;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The count covers only names that were present. The file is rewritten even when none
        // matched, and is left alone on a read failure.
        if (selectionArgs == null) {
            return 0;
        }
        int size = selectionArgs.length;
        int count = 0;
        HashMap<String, AccAppEntry> whiteList = loadWhiteList();
        if (whiteList == null) {
            return 0;
        }
        for (int i = 0; i < size; i++) {
            if (whiteList.get(selectionArgs[i]) != null) {
                count++;
                whiteList.remove(selectionArgs[i]);
            }
        }
        saveWhiteList(whiteList);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Applies the same merge as insert. It returns 1 whenever values is non-null, even if the
        // read failed and nothing was saved.
        if (values == null) {
            return 0;
        }
        saveValues(values);
        return 1;
    }

    private HashMap<String, AccAppEntry> loadWhiteList() {
        HashMap<String, AccAppEntry> whiteList = new HashMap();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(this.context.openFileInput("game_acc_white_list_local.txt")));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                line = line.trim();
                // Each line holds a package name and its status, separated by ':'.
                if (line.length() > 0) {
                    String[] parts = line.split(":");
                    // Fields past the second are dropped, and lines without ':' are skipped.
                    if (parts.length >= 2) {
                        AccAppEntry entry = new AccAppEntry(parts[0], parts[1]);
                        whiteList.put(parts[0], entry);
                    }
                }
            }
            return whiteList;
        } catch (FileNotFoundException e) {
            // No file yet (before the first save): the list is empty.
            return whiteList;
        } catch (IOException e) {
            e.printStackTrace();
            if (DEBUG.booleanValue()) {
                Logger.info("GameAccListTable", "getWhiteListFromFile got exception:" + e.getMessage());
            }
            // Null rather than an empty map signals a read failure. Callers must check for it.
            return null;
        } finally {
            IoUtils.close(reader);
        }
    }

    private void saveWhiteList(HashMap<String, AccAppEntry> whiteList) {
        BufferedWriter writer = null;
        try {
            // Deleting first and then opening with MODE_PRIVATE leaves the file holding only this
            // map's entries. loadWhiteList splits each line on ':', so entry.toString() must write
            // the name and status that way to read back.
            this.context.deleteFile("game_acc_white_list_local.txt");
            writer = new BufferedWriter(new OutputStreamWriter(this.context.openFileOutput("game_acc_white_list_local.txt", Context.MODE_PRIVATE)));
            for (String key : whiteList.keySet()) {
                AccAppEntry entry = whiteList.get(key);
                if (entry != null) {
                    writer.write(entry.toString());
                    writer.newLine();
                }
            }
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
            if (DEBUG.booleanValue()) {
                Logger.info("GameAccListTable", "saveWhiteListToFile got exception:" + e.getMessage());
            }
        } finally {
            IoUtils.close(writer);
        }
    }
}
