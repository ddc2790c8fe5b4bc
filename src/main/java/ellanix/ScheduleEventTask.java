/*
 * Runnable that carries one action and trigger time, so AlarmEventManager.scheduleEvent can arm,
 * save and announce that event on a pool thread.
 */
package ellanix;

import android.content.Context;

final class ScheduleEventTask implements Runnable {
    final Context ctx;
    final long triggerTime;
    final String action;

    ScheduleEventTask(Context ctx, String action, long triggerTime) {
        this.ctx = ctx;
        this.action = action;
        this.triggerTime = triggerTime;
    }

    @Override
    public void run() {
        AlarmEventManager.scheduleEvent(ctx, action, triggerTime);
    }
}
