/*
 * When the launch animation finishes, clears the window body's animation and sends message 3 to
 * the window's handler. It then opens MainActivity with an extra marking that it came from the
 * float window, and reports a stats event. The start and repeat callbacks do nothing.
 */
package ellanix;

import android.content.Intent;
import android.view.animation.Animation;

import cn.com.opda.android.mainui.MainActivity;

import com.daldato.optimizer.floatwindow.QuickHeplerFloatWindow;

public class FloatWindowLaunchListener implements Animation.AnimationListener {

    final QuickHeplerFloatWindow window;

    public FloatWindowLaunchListener(QuickHeplerFloatWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        QuickHeplerFloatWindow.getBodyView(window).clearAnimation();
        QuickHeplerFloatWindow.getMessageHandler().sendEmptyMessage(3);
        Intent intent = new Intent(window, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity in the task to the front, closing activities
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_via_float_window", true);
        window.startActivity(intent);
        StatsReporter.getInstance(window).reportEvent(window, "taxi_superacc", "t_acc_c_fw", 1);
    }
}
