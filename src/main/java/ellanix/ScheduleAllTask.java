/*
 * Runnable that re-arms every stored event through AlarmEventManager.scheduleAllPending on the
 * thread that runs it.
 */
package ellanix;

import android.content.Context;

final class ScheduleAllTask implements Runnable {
    final Context ctx;

    ScheduleAllTask(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void run() {
        AlarmEventManager.scheduleAllPending(ctx);
    }
}
