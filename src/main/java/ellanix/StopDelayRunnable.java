/*
 * Stops the accelerator of the given animation listener; AnimStartListener posts it one second
 * after the animation ends.
 */
package ellanix;

class StopDelayRunnable implements Runnable {
    final AnimStartListener anim;

    StopDelayRunnable(AnimStartListener animstartlistener) {
        anim = animstartlistener;
    }

    @Override
    public void run() {
        anim.owner.stop();
    }
}
