/*
 * Posted by scheduleTimeoutCheck. If a run is active and the queue head is still the package the
 * check was armed for, it counts a timeout and hands that package to onPackageChecked. A head that
 * has already changed means the package was handled in time, so nothing happens.
 */
package ellanix;

class TimeoutChecker implements Runnable
{

    final SuperAccManager manager;

    TimeoutChecker(SuperAccManager manager)
    {
        this.manager = manager;
    }

    public void run()
    {
        int size = this.manager.pendingPackages.size();
        if(size > 0 && SuperAccManager.running) {
            String cpkg = this.manager.currentPackage;
            String pingpkg = (String)this.manager.pendingPackages.get(0);
            if(cpkg.equals(pingpkg)) {
                ++this.manager.timeoutCount;
                this.manager.onPackageChecked((String)this.manager.pendingPackages.get(0));
            }
        }
    }
}
