/*
 * Reads the app-trash table into a tree of groups for the cleaner. loadGroups walks the rows in id
 * order and hands each to parseGroup, which decodes the row's JSON cache description into one
 * child per root path, with a leaf entry per cached path. Only root paths that exist under at
 * least one of the storage roots given to the constructor are kept, so the same row can yield
 * different trees on different devices, and a row with none is dropped.
 */
package ellanix;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppTrashDbTable {
    private static final boolean DEBUG = Config2.debugMode;
    private SQLiteDatabase db;
    /**
     * These are the directories each relative root path is resolved against; an empty array makes
     * every group drop out.
     */
    private String[] rootPaths;

    public AppTrashDbTable(SQLiteDatabase db, String[] rootPaths) {
        super();
        this.db = db;
        this.rootPaths = rootPaths;
    }

    public List<AppTrashGroupData> loadGroups() {
        Cursor cursor = null;
        List<AppTrashGroupData> groups = new ArrayList<AppTrashGroupData>();
        String[] columns = new String[] { "_id", "app_name", "app_type", "package", "root_path",
                "app_cache" };

        try {
            // A failing query returns an empty list rather than throwing, so callers see a broken
            // database the same way as an empty one.
            cursor = db.query("apptrash", columns, null, null, null, null, "_id asc");
            // runs the query so that database errors surface here
            cursor.getCount();
        } catch (SQLException e) {
            if (DEBUG) {
                Logger.errorWithException("AppTrashDbTable", "database io error! ", e);
            }
            if (cursor != null) {
                cursor.close();
            }
            return groups;
        }

        while (cursor.moveToNext()) {
            AppTrashGroupData data = new AppTrashGroupData();
            data.groupId = cursor.getInt(0);
            data.appName = cursor.getString(1);
            data.appType = cursor.getInt(2);
            data.pkgName = cursor.getString(3);
            data.rootPath = cursor.getString(4);
            data.cacheJson = cursor.getString(5);
            // A row whose JSON is malformed or lacks a required key is skipped, and the remaining
            // rows still load.
            try {
                AppTrashGroupData group = parseGroup(data);
                // parse the record, if empty deal as null data
                if (group != null) {
                    groups.add(group);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return groups;
    }

    /**
     * Expects cacheJson to be an array of objects, each with root_path and app_cache, where
     * app_cache is itself a string holding an array of entry objects. The group gets state 1 and
     * its children state 2. Returns null when none of the root paths exists on disk.
     */
    private AppTrashGroupData parseGroup(AppTrashGroupData group) throws JSONException {
        group.state = 1;
        JSONArray rootArray = new JSONArray(group.cacheJson);
        // set once any parsed item has file type -1, kept across all root paths
        boolean isKey = false;
        for (int i = 0; i < rootArray.length(); i++) {
            JSONObject treeObject = rootArray.getJSONObject(i);
            String rootPath = treeObject.getString("root_path");
            // An empty root_path inherits the group's own root path from the table column.
            rootPath = TextUtils.isEmpty(rootPath) ? group.rootPath : rootPath;

            if (!rootPathExists(rootPath))
                continue;

            // The child starts from a header copy, so it shares the id, name and package but not
            // the group's appType or entries.
            AppTrashGroupData item = group.copyGroupHeader();
            item.rootPath = rootPath;
            item.state = 2;

            JSONArray treeArray = new JSONArray(
                treeObject.getString("app_cache"));

            for (int j = 0; j < treeArray.length(); j++) {
                JSONObject fileObject = treeArray.getJSONObject(j);
                AppTrashItemData node = new AppTrashItemData();
                node.fileType = fileObject.getInt("file_type");
                node.cachePath = fileObject.getString("cache_path");
                node.pathDesp = fileObject.getString("path_desp");
                node.depth = fileObject.getInt("depth");
                node.cleanSuggest = fileObject
                        .getInt("clean_suggest");
                // optString gives an empty string when d_e is missing, while each getString and
                // getInt here throws and so skips the whole row.
                node.deleteEffect = fileObject.optString("d_e");
                node.rootPath = item.rootPath;
                node.appType = group.appType;
                node.appName = group.appName;

                String pkgName = fileObject.getString("package");
                // An empty package, or one equal to the child's, keeps the child's package; any
                // other value stays the entry's own, so a child with "x" and an entry with "y"
                // stores "y".
                pkgName = TextUtils.isEmpty(pkgName) || item.pkgName.equals(pkgName) ? item.pkgName
                        : pkgName;
                node.pkgName = pkgName;

                item.addItem(node);
                isKey = node.fileType == -1 ? true : isKey;
            }
            // Since isKey is never reset, every child after the first -1 entry is marked too, even
            // when its own entries are all ordinary.
            if (isKey) {
                item.fileType = -1;
            }
            group.addItem(item);
        }

        if (group.getItems().size() > 0) {
            if (DEBUG) {
                Logger.debug("AppTrashDbTable",
                        "parse TrashItemGroup: groupId = " + group.groupId);
            }
            if (isKey) {
                group.fileType = -1;
            }
        } else {
            group = null;
        }
        return group;
    }

    /**
     * Resolves the relative path under each root in order and stops at the first one that exists.
     */
    private boolean rootPathExists(String rootPath) {
        boolean exists = false;
        for (String dir : rootPaths) {
            File file = new File(dir, rootPath);
            if (file.exists()) {
                exists = true;
                break;
            }
        }
        return exists;
    }
}
