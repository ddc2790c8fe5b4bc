/*
 * Handles drag and tap on the collapsed quick helper float window. ACTION_DOWN records the touch
 * offset inside the view and the saved position. ACTION_MOVE, once the pointer leaves the layout,
 * moves the window with the finger and flips its side at the screen midline. ACTION_UP and
 * ACTION_CANCEL then either treat a press as a tap that slides the window out, or snap a dragged
 * window to the nearer edge, save and report the position, and start expanding it. Every path
 * returns true, and touches have no effect while the window is expanded.
 */
package ellanix;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.daldato.optimizer.floatwindow.QuickHeplerFloatWindow;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickHelperTouchListener implements View.OnTouchListener {
    /**
     * Set on the first move outside the layout; selects the snap branch on release.
     */
    boolean moved;
    /**
     * Set on down and cleared by a drag or a cancel; selects the tap branch on release.
     */
    boolean pressed;
    /**
     * True until the first drag move of a gesture, so the move stats event is reported once per
     * gesture. It is re-armed on up or cancel.
     */
    boolean canSnap;
    final QuickHeplerFloatWindow window;

    public QuickHelperTouchListener(QuickHeplerFloatWindow window) {
        this.moved = false;
        this.pressed = false;
        this.canSnap = true;
        this.window = window;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (QuickHeplerFloatWindow.isExpanded(this.window)) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX and getY are relative to the view. Subtracting them from raw screen
                // coordinates later gives the window's top-left corner.
                QuickHeplerFloatWindow.getDownPosition(this.window)[0] = event.getX();
                QuickHeplerFloatWindow.getDownPosition(this.window)[1] = event.getY();
                QuickHeplerFloatWindow.setTouchStartX(this.window, event.getRawX());
                QuickHeplerFloatWindow.setTouchStartY(this.window, event.getRawY());

                this.pressed = true;
                this.moved = false;
                QuickHeplerFloatWindow.setLastTouchEvent(this.window, event);
                QuickHeplerFloatWindow.setSavedPosition(this.window, FloatWindowPrefs.getFloatWindowPosition(this.window));
                return true;

            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_MOVE: {
                // Moves that stay inside the layout are ignored until the pointer leaves it, so a
                // tap with slight jitter still counts as a press.
                if (!this.moved && QuickHeplerFloatWindow.checkPointInView(this.window, QuickHeplerFloatWindow.getFloatLayout(this.window), event.getX(),
                        event.getY())) {
                    return true;
                }
                this.moved = true;
                this.pressed = false;

                // The side follows the window centre, using integer division. Example: screen
                // 1080, width 120 and x 400 give 400 + 60 = 460, which is less than 540, so the
                // window is on the left.
                if (((int) (event.getRawX() - QuickHeplerFloatWindow.getDownPosition(this.window)[0]))
                        + QuickHeplerFloatWindow.getFloatLayout(this.window).getWidth() / 2 < QuickHeplerFloatWindow.getScreenWidth(this.window) / 2) {
                    QuickHeplerFloatWindow.setOnLeftSide(this.window, true);
                    QuickHeplerFloatWindow.setViewSide(QuickHeplerFloatWindow.getBodyView(this.window),
                            QuickHeplerFloatWindow.isOnLeftSide(this.window));
                } else {
                    QuickHeplerFloatWindow.setOnLeftSide(this.window, false);
                    QuickHeplerFloatWindow.setViewSide(QuickHeplerFloatWindow.getBodyView(this.window),
                            QuickHeplerFloatWindow.isOnLeftSide(this.window));
                }

                this.window.updatePosition((int) (event.getRawX() - QuickHeplerFloatWindow.getDownPosition(this.window)[0]),
                        (int) (event.getRawY() - QuickHeplerFloatWindow.getDownPosition(this.window)[1]));
                if (this.canSnap) {
                    this.canSnap = false;
                    Context context = this.window.getApplicationContext();
                    StatsReporter.getInstance(context).reportEvent(context, "fw", "fwm", Integer.valueOf(1));
                }
                return true;
            }

            case MotionEvent.ACTION_CANCEL:
                this.pressed = false;
                break;

            default:
                return true;
        }

        // Reached only on up or cancel, so the once-per-gesture move report is re-armed here.
        this.canSnap = true;
        if (this.pressed) {
            // A tap does nothing when only-on-home is set and the screen is landscape or the
            // window is pinned, or when the finger went beyond touch slop. Because cancel clears
            // pressed, a cancelled gesture never slides out.
            if ((FloatWindowPrefs.isFloatWindowOnlyOnHome(this.window) && (QuickHeplerFloatWindow.isLandscape(this.window) || QuickHeplerFloatWindow
                    .isPinned(this.window)))
                    || QuickHeplerFloatWindow.checkBeyondTouchSlop(this.window, event.getX(), event.getY())) {
                return true;
            }

            QuickHeplerFloatWindow.triggerSlideOut(this.window);
        }

        // Example: screen 1080, width 120 and x 600 give 660, which is at least 540, so x becomes
        // 960. Left-side windows get x 0, and y keeps the dragged value.
        if (this.moved) {
            int rawX = (int) (event.getRawX() - QuickHeplerFloatWindow.getDownPosition(this.window)[0]);
            int rawY = (int) (event.getRawY() - QuickHeplerFloatWindow.getDownPosition(this.window)[1]);
            int viewWidth = QuickHeplerFloatWindow.getFloatLayout(this.window).getWidth();

            // Snap to the nearer screen edge
            int fixedX = 0;
            if (rawX + viewWidth / 2 < QuickHeplerFloatWindow.getScreenWidth(this.window) / 2) {
                QuickHeplerFloatWindow.setOnLeftSide(this.window, true);
            } else {
                fixedX = QuickHeplerFloatWindow.getScreenWidth(this.window) - viewWidth;
                QuickHeplerFloatWindow.setOnLeftSide(this.window, false);
            }

            this.window.updatePosition(fixedX, rawY);
            // The snapped position goes to FloatWindowPrefs, the same store ACTION_DOWN reads into
            // the saved position.
            FloatWindowPrefs.setFloatWindowPosition(this.window, fixedX, rawY);

            // Expansion starts only at normal density, when the window is not already expanded,
            // and when animation is supported.
            if (!QuickHeplerFloatWindow.isLowDensity(this.window)
                    && !QuickHeplerFloatWindow.isExpanded(this.window)
                    && QuickHeplerFloatWindow.isAnimationSupported(this.window)) {
                QuickHeplerFloatWindow.triggerExpand(this.window);
            }

            // A JSONException is swallowed, so a failed stats record leaves the positioning
            // already done untouched.
            try {
                JSONObject obj = new JSONObject();
                obj.put("x", fixedX);
                obj.put("y", rawY);
                StatsReporter.getInstance(this.window).reportJson("coordinate_stats", obj);
                StatsReporter.getInstance(this.window).flush();
            } catch (JSONException e) {
            }
        }
        return true;
    }
}
