package ellanix;

import android.content.Context;

import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashType;
import com.daldato.optimizer.engine.trash.UninstalledAppItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One scan of the sdcards for the trash types asked for, and then the clean of what was chosen
 * from its result. Both run on a worker thread and call back there. Progress runs from 0 to 100
 * over the whole scan, each type taking an equal share. A scan always ends with onResult and a
 * clean with onFinish, even after an error.
 */
public class TrashScanner {

    private final Context context;

    private final TrashType[] types;

    private final TrashScanListener listener;

    private final String[] dirs;

    private volatile boolean running;

    private AppTrashScanner appTrashScanner;

    TrashScanner(Context ctx, TrashType[] types, TrashScanListener listener, String[] dirs) {
        this.context = ctx;
        this.types = types;
        this.listener = listener;
        this.dirs = dirs;
    }

    /**
     * Whether any of the dirs holds a file or folder.
     */
    public static boolean hasFilesInDirs(String[] dirs, Context context) {
        for (String dir : dirs) {
            String[] names = new File(dir).list();
            if (names != null && names.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True from the start of a scan or clean until its last callback has returned.
     */
    public boolean isRunning() {
        return running;
    }

    void startScan() {
        running = true;
        ThreadPools.getInstance().executeBkg(new Runnable() {
            @Override
            public void run() {
                scan();
            }
        });
    }

    private void scan() {
        List<TrashItem> items = new ArrayList<TrashItem>();
        try {
            listener.onStart();
            for (int i = 0; i < types.length; i++) {
                scan(types[i], items, 100 * i / types.length, 100 * (i + 1) / types.length);
            }
        } catch (RuntimeException e) {
            Logger.warnWithException("TrashScanner", "scan failed", e);
        } finally {
            listener.onResult(items);
            running = false;
        }
    }

    private void scan(TrashType type, List<TrashItem> items, int from, int to) {
        switch (type) {
            case THUMBNAIL:
                new ThumbnailScanner(context, listener, dirs).scan(items, from, to);
                break;
            case APK_FILE:
                new ApkFileScanner(context, listener, dirs).scan(items, from, to);
                break;
            case LARGE_FILE:
                new LargeFileScanner(context, listener, dirs).scan(items, from, to);
                break;
            case LOG_FILE:
            case TEMP_FILE:
            case EMPTY_FOLDER:
                new JunkFileScanner(context, listener, dirs, type).scan(items, from, to);
                break;
            case APP_CACHE:
                new AppCacheScanner(context, listener).scan(items, from, to);
                break;
            case APP_TRASH_FILE:
                getAppTrashScanner().scan(items, from, to);
                break;
            case UNINSTALLED_APP:
                // The leftovers are looked for among the app-trash rules' folders; they are read
                // first unless this scan has read them already.
                if (getAppTrashScanner().getGroups() == null) {
                    int middle = (from + to) / 2;
                    getAppTrashScanner().loadGroups(from, middle);
                    from = middle;
                }
                // mode 1: the folder sizes were measured when the groups were read
                new UninstalledAppScanner(context, listener).scanUninstalledApps(items,
                        getAppTrashScanner().getGroups(), 1, from, to);
                break;
        }
    }

    private AppTrashScanner getAppTrashScanner() {
        if (appTrashScanner == null) {
            appTrashScanner = new AppTrashScanner(context, listener, dirs);
        }
        return appTrashScanner;
    }

    /**
     * Cleans the items, type by type, reporting each cleaned item with the progress (0 to 100).
     * The leftovers of an uninstalled app lose their trash files; their files to keep go too only
     * with cleanKeepFiles.
     */
    public void startClean(final Map<TrashType, List<TrashItem>> items,
            final TrashCleanListener l, final boolean cleanKeepFiles) {
        running = true;
        ThreadPools.getInstance().executeBkg(new Runnable() {
            @Override
            public void run() {
                clean(items, l, cleanKeepFiles);
            }
        });
    }

    private void clean(Map<TrashType, List<TrashItem>> items, TrashCleanListener l,
            boolean cleanKeepFiles) {
        try {
            l.onStart();
            int total = 0;
            for (List<TrashItem> list : items.values()) {
                total += list.size();
            }
            int cleaned = 0;
            for (Map.Entry<TrashType, List<TrashItem>> entry : items.entrySet()) {
                l.onTypeStart(entry.getKey());
                for (TrashItem item : entry.getValue()) {
                    if (item instanceof UninstalledAppItem) {
                        ((UninstalledAppItem) item).setCleanTrashFiles(true);
                        ((UninstalledAppItem) item).setCleanKeepFiles(cleanKeepFiles);
                    }
                    item.clean(context);
                    cleaned++;
                    l.onItemFound(100 * cleaned / total, item);
                }
                l.onTypeFinish(entry.getKey());
            }
        } catch (RuntimeException e) {
            Logger.warnWithException("TrashScanner", "clean failed", e);
        } finally {
            l.onFinish();
            running = false;
        }
    }
}
