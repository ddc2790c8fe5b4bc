/*
 * Background loop that checks SuperAccManager about every 500 ms while running. Once the
 * foreground app is no longer allowed, it calls finish() and exits.
 */
package ellanix;

class MonitorThread extends Thread
{
    final SuperAccManager manager;
    /**
     * Cleared by SuperAccManager.stopAndCleanup, and the loop notices at its next check.
     */
    public boolean running = false;

    public MonitorThread(SuperAccManager sm){
        this.manager = sm;
        this.running = true;
    }

    @Override
    public void run() {
        while ( this.running){
            try {
                if (manager.isForegroundAllowed() ) {
                    Thread.sleep(500);
                } else {
                    this.manager.finish();
                    break;
                }
            }  catch (InterruptedException e) {
                // 不应该进入这里
                e.printStackTrace();
            }
        }
        super.run();
    }
}
