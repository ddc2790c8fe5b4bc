/*
 * Watches a content URI and, on each change with smart blocking on, queues an ObserverChangeTask
 * at priority 4 on the UI thread pool; with smart blocking off, changes are ignored.
 */
package ellanix;

import android.database.ContentObserver;
import android.os.Handler;

final class SmsContentObserver extends ContentObserver {
    final AntiSpamSmsManagerImpl owner;

    public SmsContentObserver(AntiSpamSmsManagerImpl manager, Handler handler) {
        super(handler);
        owner = manager;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (!owner.isSmartBlockEnabled())
            return;
        ThreadPools.getInstance().executeUiWithPriority(new ObserverChangeTask(this), 4);
    }
}
