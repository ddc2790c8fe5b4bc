package ellanix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.daldato.optimizer.engine.trash.AppTrashItem;
import com.daldato.optimizer.engine.trash.AppTrashItemGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds app trash: the folders that the rules of the app-trash database name for an app, under the
 * sdcards. For an installed app it reports one group with the folders the rules say to clean; the
 * folders to keep are not offered. All the groups it finds (every folder, installed or not) are
 * kept for the uninstalled-app scan.
 */
public class AppTrashScanner extends TrashScanner2 {

    private final String[] dirs;

    private SparseArray<AppTrashItemGroup> groups;

    private List<AppTrashItemGroup> installedTrash;

    public AppTrashScanner(Context ctx, TrashScanListener listener, String[] dirs) {
        super(ctx, listener);
        this.dirs = dirs;
    }

    @Override
    public void scan(List result, int from, int to) {
        loadGroups(from, to);
        for (AppTrashItemGroup group : installedTrash) {
            result.add(group);
            callback.onItemFound(group);
        }
    }

    /**
     * Reads the rules and looks for their folders, reporting progress per rule.
     */
    public void loadGroups(int from, int to) {
        groups = new SparseArray<AppTrashItemGroup>();
        installedTrash = new ArrayList<AppTrashItemGroup>();
        SQLiteDatabase db = new AppTrashDbFactory().createDatabase(context);
        List<AppTrashGroupData> rules;
        try {
            rules = new AppTrashDbTable(db, dirs).loadGroups();
        } finally {
            db.close();
        }

        for (int i = 0; i < rules.size() && !cancelled; i++) {
            AppTrashGroupData rule = rules.get(i);
            callback.onPathScanned(from + (to - from) * i / rules.size(), rule.appName);
            AppTrashItemGroup group = rule.toGroup();
            AppTrashItemGroup trash = rule.toGroup();
            // one child per root path that exists, each holding the rule's folders
            for (AppTrashItemData child : rule.getItems()) {
                AppTrashGroupData root = (AppTrashGroupData) child;
                for (AppTrashItemData node : root.getItems()) {
                    for (String dir : dirs) {
                        File file = new File(new File(dir, root.rootPath), node.cachePath);
                        if (!file.exists()) {
                            continue;
                        }
                        AppTrashItem item = node.toAppTrashItem();
                        item.filePath = file.getPath();
                        item.size = TrashCleanGuard.getFileSize(file, context, item);
                        group.addAppTrashItem(item);
                        group.size += item.size;
                        if (item.cleanSuggest == AppTrashItem.CLEAN_SUGGEST_CLEAN) {
                            trash.addAppTrashItem(item);
                            trash.size += item.size;
                        }
                    }
                }
            }
            if (group.getAppTrashItems().isEmpty()) {
                continue;
            }
            groups.put(group.groupId, group);
            if (!trash.getAppTrashItems().isEmpty()
                    && UninstalledAppScanner.isAnyInstalled(context, rule.pkgName.split("\\+"))) {
                installedTrash.add(trash);
            }
        }
    }

    /**
     * The groups found by the last loadGroups, by group id; null before.
     */
    public SparseArray<AppTrashItemGroup> getGroups() {
        return groups;
    }
}
