/*
 * On click, marks the window as touch-moved and posts messages 102, 3 and 104, in that order, to
 * the window's shared handler.
 */
package ellanix;

import android.view.View;

import com.daldato.optimizer.floatwindow.QuickHeplerFloatWindow;

public class QuickHelperClickListener implements View.OnClickListener {
    final QuickHeplerFloatWindow window;

    public QuickHelperClickListener(QuickHeplerFloatWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        // QuickHelperHideListener reads this flag at the end of the collapse, and it makes the
        // window snap to the edge instead of re-showing.
        QuickHeplerFloatWindow.setTouchMoved(this.window, true);
        QuickHeplerFloatWindow.getMessageHandler().sendEmptyMessage(102);
        QuickHeplerFloatWindow.getMessageHandler().sendEmptyMessage(3);
        QuickHeplerFloatWindow.getMessageHandler().sendEmptyMessage(104);
    }
}
