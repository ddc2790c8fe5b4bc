/*
 * Stops the accelerator of the given check task; CheckAccessRunnable posts it one second after the
 * worker check fails.
 */
package ellanix;

class StopRetryRunnable implements Runnable {
    final CheckAccessRunnable task;

    StopRetryRunnable(CheckAccessRunnable checkaccessrunnable) {
        task = checkaccessrunnable;
    }

    @Override
    public void run() {
        task.owner.stop();
    }
}
