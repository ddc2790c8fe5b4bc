package ellanix;

import com.daldato.optimizer.OptimizerApp;

/**
 * Start-up work that can wait, run on the worker thread 500 ms after the Application's onCreate:
 * the first alive report, which then re-arms itself every 8 hours.
 */
public class DelayedInitTask implements Runnable {

    private final OptimizerApp app;

    public DelayedInitTask(OptimizerApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        OptimizerApp.scheduleAliveReport(app);
    }
}
