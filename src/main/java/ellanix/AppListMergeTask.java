/*
 * Rebuilds the stored list in the background. Each unlisted app is kept, a whitelist entry
 * replaces its default, and an entry already in storage replaces both.
 */
package ellanix;

import java.util.HashMap;
import java.util.Set;

class AppListMergeTask implements Runnable {
    final AccAppListManager manager;

    AppListMergeTask(AccAppListManager accAppListManager) {
        this.manager = accAppListManager;
    }

    @Override
    public void run() {
        HashMap unlisted = this.manager.getUnlistedApps();
        HashMap whiteList = this.manager.getWhiteListApps();
        HashMap cur = this.manager.getAllApps();
        HashMap result = new HashMap();
        Set<String> keys = unlisted.keySet();
        // Keys come only from unlisted apps, so stored packages outside that set are dropped on
        // save. Example: a whitelisted package that is not yet stored is saved with "1", but if it
        // was stored as "0", "0" is kept.
        for (String key : keys) {
            result.put(key, (AccAppEntry) unlisted.get(key));
            if (((AccAppEntry) whiteList.get(key)) != null) {
                result.put(key, (AccAppEntry) whiteList.get(key));
            }
            if (((AccAppEntry) cur.get(key)) != null) {
                result.put(key, (AccAppEntry) cur.get(key));
            }
        }
        this.manager.saveList(result);
    }
}
