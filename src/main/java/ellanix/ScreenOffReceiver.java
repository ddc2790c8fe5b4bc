package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by TaskKillerScheduler while the screen-off clean is on: when the screen goes off it
 * arms the screen-off killer to go off after the period. ScreenOnReceiver disarms it, so the kill
 * runs only when the screen has stayed off that long.
 */
public class ScreenOffReceiver extends BroadcastReceiver {
    /** The action of TaskKillerScheduler's screen-off killer (CommonIntentService runs the kill). */
    private static final String ACTION_TK_SCREEN_OFF_KILLER = "com.daldato.optimizer.action.TK_SCREEN_OFF_KILLER";

    private final long period;

    public ScreenOffReceiver(long period) {
        this.period = period;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // Only arms the alarm: no kill now.
            TaskKillerScheduler.scheduleKiller(context, ACTION_TK_SCREEN_OFF_KILLER, period, false, false, false);
        }
    }
}
