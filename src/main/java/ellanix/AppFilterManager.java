package ellanix;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The screens' view of the process store: loads the running apps, reads and sets the protect type
 * ("state") of a package, and kills the apps the filter marks. Types as in ProcessManager: 1 and 2
 * keep an app (2 = on the user's whitelist), -1 marks it for killing, 0 = none stored.
 */
public class AppFilterManager {

    private static volatile AppFilterManager instance = null;

    private final Context context;

    private AppFilterManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context supplies the application context.
     */
    public static AppFilterManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppFilterManager.class) {
                if (instance == null) {
                    instance = new AppFilterManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The store is fetched on each call, because ProcessManager drops its instance when a new
     * whitelist is installed.
     */
    private ProcessManager getStore() {
        return ProcessManager.readStoredValue(context);
    }

    /**
     * Installed packages whose state keeps them from being killed (1 or 2).
     */
    public static ArrayList<String> getFilteredPackages(Context context) {
        ArrayList<String> packages = new ArrayList<String>();
        HashMap states = getInstance(context).getStates();
        for (Iterator it = states.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            int state = (Integer) entry.getValue();
            if (state == 1 || state == 2) {
                packages.add((String) entry.getKey());
            }
        }
        return packages;
    }

    /**
     * Lists the running apps (see ProcessManager.collectProcesses); the callback gets every item,
     * the result holds the items marked for killing.
     */
    public List loadApps(boolean items, boolean economical, boolean enabled, AppListCallback callback) {
        return getStore().collectProcesses(context, items, economical, enabled, callback);
    }

    /**
     * Running process statistics: {number of running apps listed, number marked for killing}.
     */
    public int[] query(final AppListCallback callback) {
        final int[] counts = new int[2];
        List marked = getStore().collectProcesses(context, false, false, false, new AppListCallback() {
            @Override
            public void onLoadStart() {
                if (callback != null) {
                    callback.onLoadStart();
                }
            }

            @Override
            public void onItemChanged(AppItem app, int position) {
                if (callback != null) {
                    callback.onItemChanged(app, position);
                }
            }

            @Override
            public void onListReady(List apps) {
                counts[0] = apps.size();
                if (callback != null) {
                    callback.onListReady(apps);
                }
            }
        });
        counts[1] = marked.size();
        return counts;
    }

    public int getState(String packageName) {
        return getStore().getProcessType(packageName);
    }

    public void setState(String packageName, int state) {
        getStore().setProcessType(packageName, state, context);
    }

    /**
     * Package name to state for the installed apps the store lists.
     */
    public HashMap getStates() {
        return getStore().getProcessTypeMap(context);
    }

    /**
     * Runs each item through filterApp.
     */
    public void queryItems(List items, AppItemCallback callback) {
        for (int i = 0; i < items.size(); i++) {
            filterApp((AppItem) items.get(i), callback);
        }
    }

    /**
     * Kills an item that is marked for killing (systemApp) and hands it to the callback; other
     * items are left alone.
     */
    public void filterApp(AppItem item, AppItemCallback callback) {
        if (!item.systemApp) {
            return;
        }

        ProcessKiller.kill(context, item.packageName, ProcessUidReader.getProcessUids());
        if (callback != null) {
            callback.onAppItem(item);
        }
    }
}
