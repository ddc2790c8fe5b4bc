/*
 * When the root service binder dies, schedules a fresh root check three seconds later.
 */
package ellanix;

import android.os.IBinder;

final class RootDeathRecipient implements IBinder.DeathRecipient
{

    RootDeathRecipient() {

    }

    public void binderDied() {
        RootCheckTask task = new RootCheckTask(this);
        WorkerHandlers.postDelayed(task, 3000);
    }
}
