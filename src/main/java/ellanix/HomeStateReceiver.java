/*
 * Handles the app's enter-home and exit-home broadcasts. Entering home marks the float window as
 * pending show, posts message 2 to the window's shared handler, and unpins the window. Exiting
 * home clears pending show and posts message 3.
 */
package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldato.optimizer.floatwindow.QuickHeplerFloatWindow;

public class HomeStateReceiver extends BroadcastReceiver {
    final QuickHeplerFloatWindow window;

    public HomeStateReceiver(QuickHeplerFloatWindow window) {
        this.window = window;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.daldato.optimizer.action.ENTER_HOME".equals(action)) {
            QuickHeplerFloatWindow.setPendingShow(this.window, true);
            QuickHeplerFloatWindow.getMessageHandler().sendEmptyMessage(2);
            // Undoes the pin that QuickHelperVisibilityReceiver sets while the quick helper
            // activity is showing.
            QuickHeplerFloatWindow.setPinned(this.window, false);
        } else if ("com.daldato.optimizer.action.EXIT_HOME".equals(action)) {
            QuickHeplerFloatWindow.setPendingShow(this.window, false);
            QuickHeplerFloatWindow.getMessageHandler().sendEmptyMessage(3);
        }
    }
}
