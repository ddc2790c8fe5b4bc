/*
 * Runnable posted by scheduleNextTask that advances the manager to its next pending package.
 */
package ellanix;

class TaskRunnable implements Runnable
{

    final SuperAccManager manager;
    TaskRunnable(SuperAccManager manager)
    {
        this.manager = manager;

    }

    public void run()
    {
        this.manager.processNextPackage();
    }
}
