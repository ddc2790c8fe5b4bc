/*
 * Content observer that reloads the AccAppListManager cache on each change notice. Notices are
 * delivered on the handler given at construction.
 */
package ellanix;

import android.database.ContentObserver;
import android.os.Handler;

class AccListObserver extends ContentObserver {
    final AccAppListManager manager;

    public AccListObserver(AccAppListManager accAppListManager, Handler handler) {
        super(handler);
        this.manager = accAppListManager;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        this.manager.reloadCache();
    }
}
