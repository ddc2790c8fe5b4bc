/*
 * On screen on, sets the window's refresh delay to its popup delay and posts 103; on screen off,
 * sets the delay to its check interval. For any non-empty action it then replaces any queued
 * message 1 with one fresh message 1.
 */
package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daldato.optimizer.floatwindow.QuickHeplerFloatWindow;

public class ScreenStateReceiver extends BroadcastReceiver {
    final QuickHeplerFloatWindow window;

    public ScreenStateReceiver(QuickHeplerFloatWindow window) {
        this.window = window;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an empty action is ignored entirely.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            if ("android.intent.action.SCREEN_ON".equals(action)) {
                QuickHeplerFloatWindow.setRefreshDelay(this.window, QuickHeplerFloatWindow.getPopupDelay(this.window));
                QuickHeplerFloatWindow.getMessageHandler().sendEmptyMessage(103);
            } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                QuickHeplerFloatWindow.setRefreshDelay(this.window, QuickHeplerFloatWindow.getCheckInterval(this.window));
            }

            QuickHeplerFloatWindow.getMessageHandler().removeMessages(1);
            QuickHeplerFloatWindow.getMessageHandler().sendEmptyMessage(1);
        }
    }
}
