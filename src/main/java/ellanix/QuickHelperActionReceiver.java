/*
 * Controls message 101 on the float window's shared handler. Turning only-on-home on removes any
 * queued 101 message; turning it off posts one. Other actions are ignored.
 */
package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldato.optimizer.floatwindow.QuickHeplerFloatWindow;

public class QuickHelperActionReceiver extends BroadcastReceiver {
    final QuickHeplerFloatWindow window;

    public QuickHelperActionReceiver(QuickHeplerFloatWindow window) {
        this.window = window;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.show.only_on_home_on".equals(action)) {
            QuickHeplerFloatWindow.getMessageHandler().removeMessages(101);
        } else if ("action.show.only_on_home_off".equals(action)) {
            QuickHeplerFloatWindow.getMessageHandler().sendEmptyMessage(101);
        }
    }
}
