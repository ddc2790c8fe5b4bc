/*
 * Keeps the accelerator's per-package list in step with installed apps and serves lookups. The
 * single instance registers AccListObserver on AccContentProvider's URI, and each change notice
 * reloads the in-memory cache from AccAppStorage. refresh hands AppListMergeTask to a background
 * pool. That task calls getUnlistedApps, getWhiteListApps and getAllApps, merges the results and
 * writes them back through saveList. The cache starts empty and is filled only by reloadCache.
 */
package ellanix;

import android.content.Context;

import com.daldato.optimizer.module.accelerate.provider.AccContentProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class AccAppListManager {
    private static volatile AccAppListManager instance = null;
    /**
     * Maps package name to AccAppEntry. Every access locks the map itself, because reloadCache
     * runs on the observer's handler thread while lookups may come from other threads.
     */
    private HashMap cache = new HashMap();
    private Context context;
    private AccListObserver observer;

    /**
     * Double-checked lazy creation. The volatile field makes the fully built instance visible to
     * threads that skip the lock. Only the first caller's context is used.
     */
    public static AccAppListManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccAppListManager.class) {
                if (instance == null) {
                    instance = new AccAppListManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Unregisters the old instance's observer before dropping it. Otherwise the stale observer
     * would keep reloading a discarded cache after a later getInstance registers a new one.
     */
    public static void reset() {
        synchronized (AccAppListManager.class) {
            AccAppListManager old = instance;
            if (old != null) {
                old.context.getContentResolver().unregisterContentObserver(old.observer);
            }
            instance = null;
        }
    }

    private AccAppListManager(Context context) {
        this.context = context.getApplicationContext();
        this.observer = new AccListObserver(this, WorkerHandlers.getHandler());
        this.context.getContentResolver().registerContentObserver(AccContentProvider.CONTENT_URI, false, this.observer);
    }

    final void reloadCache() {
        ArrayList<AccAppEntry> all = new AccAppStorage(this.context).loadAll();
        // A null or empty load leaves the previous cache in place rather than clearing it.
        if (all != null && all.size() > 0) {
            synchronized (this.cache) {
                this.cache.clear();
                Iterator it = all.iterator();
                while (it.hasNext()) {
                    AccAppEntry app = (AccAppEntry) it.next();
                    this.cache.put(app.getPackageName(), app);
                }
            }
        }
    }

    public void refresh() {
        scheduleMerge();
    }

    private void scheduleMerge() {
        ThreadPools.getInstance().executeBkg(new AppListMergeTask(this));
    }

    final void saveList(HashMap<String, AccAppEntry> list) {
        ArrayList<AccAppEntry> values = new ArrayList();
        for (String key : list.keySet()) {
            values.add((AccAppEntry) list.get(key));
        }
        new AccAppStorage(this.context).saveAll(values);
    }

    /**
     * Returns non-system installed apps, minus home launcher packages and filtered packages, each
     * with status "0". An empty installed list gives an empty map.
     */
    final HashMap getUnlistedApps() {
        HashMap unlisted = new HashMap();
        AppQueryParams params = new AppQueryParams();
        params.includeSystem = false;
        List<InstalledApp> list = AppInfoManager.getInstance(this.context).getInstalledApps(params.includeSystem);
        if (list.size() == 0) {
            return unlisted;
        }
        ArrayList<String> homePkgs = LauncherIntentUtils.getHomeLauncherPackages(this.context);
        ArrayList<String> filters = AppFilterManager.getFilteredPackages(this.context);
        for (InstalledApp app : list) {
            String pkg = app.getPackageName();
            if (!(homePkgs.contains(pkg) || filters.contains(pkg))) {
                unlisted.put(pkg, new AccAppEntry(pkg, "0"));
            }
        }
        return unlisted;
    }

    /**
     * prepareData runs before the list is read. Each package read gets status "1", the value
     * isWhiteListed tests for. A read failure is printed and returns whatever was added before it.
     */
    final HashMap getWhiteListApps() {
        HashMap whiteList = new HashMap();
        prepareData();
        try {
            HashSet<String> lines = AssetListReader.loadSet(this.context, "game_acc_white_list.txt");
            Iterator it = lines.iterator();
            while (it.hasNext()) {
                String pkg = (String) it.next();
                whiteList.put(pkg, new AccAppEntry(pkg, "1"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return whiteList;
    }

    private void prepareData() {
        migrateMonitorList();
        updateFlags();
    }

    private void migrateMonitorList() {
        int fromVersion = UpdatePrefs.getDbFormatVersion(this.context, "acc_monitor_app_list", -1);
        int toVersion = UpdatePrefs.getVersion(this.context, "acc_monitor_app_list", 0);
        // With defaults of -1 and 0, a first run always copies the file and stamps both values as
        // 1. Later runs see format 1 and version 1 and skip the copy.
        if (fromVersion != 1 || toVersion < 1) {
            AssetFileCopier.copyAssetToFiles(this.context, "game_acc_white_list.txt");
            UpdatePrefs.setDbFormatVersion(this.context, "acc_monitor_app_list", 1);
            UpdatePrefs.setVersion(this.context, "acc_monitor_app_list", 1);
        }
    }

    private void updateFlags() {
    }

    final HashMap getAllApps() {
        return loadAllFromStorage();
    }

    /**
     * Reads the cache only. A package missing from it, or with any status other than "1", counts
     * as not whitelisted.
     */
    public boolean isWhiteListed(String packageName) {
        boolean whiteListed = false;
        AccAppEntry item = getAppInfo(packageName, true);
        if (item != null) {
            if ("1".equals(item.getStatus())) {
                whiteListed = true;
            }
        }
        return whiteListed;
    }

    public AccAppEntry getAppInfo(String packageName, boolean useCache) {
        return useCache ? getCached(packageName) : queryFromStorage(packageName);
    }

    private AccAppEntry getCached(String packageName) {
        AccAppEntry accAppEntry;
        synchronized (this.cache) {
            accAppEntry = (AccAppEntry) this.cache.get(packageName);
        }
        return accAppEntry;
    }

    private AccAppEntry queryFromStorage(String packageName) {
        return new AccAppStorage(this.context).load(packageName);
    }

    private HashMap loadAllFromStorage() {
        HashMap items = new HashMap();
        ArrayList<AccAppEntry> list = new AccAppStorage(this.context).loadAll();
        if (list != null && list.size() > 0) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                AccAppEntry app = (AccAppEntry) it.next();
                items.put(app.getPackageName(), app);
            }
        }
        return items;
    }
}
