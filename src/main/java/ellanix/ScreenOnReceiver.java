package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

/**
 * Registered by TaskKillerScheduler beside ScreenOffReceiver: when the screen comes back on before
 * the screen-off killer has gone off, the pending kill is cancelled.
 */
public class ScreenOnReceiver extends BroadcastReceiver {
    /** The action of TaskKillerScheduler's screen-off killer. */
    private static final String ACTION_TK_SCREEN_OFF_KILLER = "com.daldato.optimizer.action.TK_SCREEN_OFF_KILLER";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            TaskKillerScheduler.cancelKiller(context, ACTION_TK_SCREEN_OFF_KILLER, 10 * DateUtils.MINUTE_IN_MILLIS);
        }
    }
}
