/*
 * Runs on the UI pool after the worker is created. If isWorkerRunning reports false, it sends
 * onResult(false) and stops the accelerator one second later.
 */
package ellanix;

class CheckAccessRunnable implements Runnable {
    final BaseAccelerator owner;

    CheckAccessRunnable(BaseAccelerator baseaccelerator) {
        owner = baseaccelerator;
    }

    @Override
    public void run() {
        if (!owner.isWorkerRunning()) {
            if (owner.listener != null) {
                owner.listener.onResult(false);
            }
            owner.handler.postDelayed(new StopRetryRunnable(this), 1000L);
        }
    }
}
