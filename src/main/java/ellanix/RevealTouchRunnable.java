/*
 * Runs as a deferred task that clicks the layout's touch target when the stored event's raw screen
 * point falls inside that target. motionEvent must be assigned before run is called.
 */
package ellanix;

import android.view.MotionEvent;

import com.daldato.optimizer.ui.DxRevealLayout;

public class RevealTouchRunnable implements Runnable{

    public MotionEvent motionEvent;

    final DxRevealLayout layout;

    private RevealTouchRunnable(DxRevealLayout layout) {
        this.layout = layout;
    }

    public RevealTouchRunnable(DxRevealLayout layout, ConstructorMarker marker) {
        this(layout);
    }

    // Clicks the target view if the touch point lies inside it.
    @Override
    public void run() {
        if (DxRevealLayout.getTouchTarget(layout) != null && DxRevealLayout.getTouchTarget(layout).isEnabled()) {
            if (DxRevealLayout.isPointInView(layout, DxRevealLayout.getTouchTarget(layout), (int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                DxRevealLayout.getTouchTarget(layout).performClick();
            }
            // The event is recycled only on this enabled-target path, and it must not be read
            // again afterwards.
            motionEvent.recycle();
        }
    }
}
