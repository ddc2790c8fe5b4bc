/*
 * Handles the quick helper activity visibility broadcast. It stores whether that activity is
 * showing as the window's only-show-on-home flag and pins the window while it is showing. It posts
 * message 2 only when that flag is off, a handler exists, and either the broadcast is not an
 * enter-home one or the only-on-home preference is off.
 */
package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldato.optimizer.floatwindow.QuickHeplerFloatWindow;

public class QuickHelperVisibilityReceiver extends BroadcastReceiver {
    final QuickHeplerFloatWindow window;

    public QuickHelperVisibilityReceiver(QuickHeplerFloatWindow window) {
        this.window = window;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.daldato.optimizer.action.UPDATE_QUICK_HELPER_WINDOW_VISIBILITY".equals(intent.getAction())) {
            boolean showing = intent.getBooleanExtra("extra.quick_helper_activity_showing", false);
            boolean enterHome = intent.getBooleanExtra("extra.quick_helper_activity_enter_home", false);

            QuickHeplerFloatWindow.setOnlyShowOnHome(this.window, showing);
            if (showing) {
                QuickHeplerFloatWindow.setPinned(this.window, true);
            }

            // Example: activity not showing, enterHome true and the preference on gives no
            // message; the same with the preference off posts 2.
            if (!QuickHeplerFloatWindow.isOnlyShowOnHome(this.window)
                    && QuickHeplerFloatWindow.getMessageHandler() != null
                    && (!enterHome || !FloatWindowPrefs.isFloatWindowOnlyOnHome(context))) {
                QuickHeplerFloatWindow.getMessageHandler().sendEmptyMessage(2);
            }
        }
    }
}
