/*
 * Reacts to FloatAccelerator's intro animation. On start it clears the cancel flag, marks the
 * animation running and runs the gauge's loading on a new thread.
 */
package ellanix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimStartListener extends AnimatorListenerAdapter {
    final FloatAccelerator owner;

    AnimStartListener(FloatAccelerator floataccelerator) {
        super();
        owner = floataccelerator;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.userCancelled = false;
        owner.animRunning = true;
        owner.gauge.startLoading(true);
        (new Thread(owner.gauge)).start();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.animRunning = false;
        // One second after the end the run is stopped if it already finished, had no apps, or the
        // animation was not launched by a kill event.
        if (owner.userCancelled || owner.total == 0 || !owner.animStarted) {
            owner.handler.postDelayed(new StopDelayRunnable(this), 1000L);
        }
    }
}
