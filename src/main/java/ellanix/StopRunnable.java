/*
 * Stops the given FloatAccelerator when run; onFinished2 posts it with a one-second delay.
 */
package ellanix;

class StopRunnable implements Runnable {
    final FloatAccelerator owner;

    StopRunnable(FloatAccelerator floataccelerator) {
        owner = floataccelerator;
    }

    @Override
    public void run() {
        owner.stop();
    }
}
