/*
 * Body of the manager's rebind thread: binds again with restart set, but only if the service is
 * still missing.
 */
package ellanix;

class BinderRefreshRunnable implements Runnable {
    final AntiSpamManager mOwner;

    BinderRefreshRunnable(AntiSpamManager owner) {
        mOwner = owner;
    }

    @Override
    public void run() {
        if (AntiSpamManager.DEBUG) {
            Logger.info("AntiSpamManager", "try to refresh binder runnable");
        }
        if (mOwner.mService == null) {
            try {
                mOwner.bindService(true);
            } catch (Exception e) {
                if (AntiSpamManager.DEBUG) {
                    Logger.errorWithException("AntiSpamManager", "failed to get service binder, try again later", e);
                }
            }

            // Clearing the flag after either success or failure lets the next rebindService call
            // start a fresh attempt.
            mOwner.mRebinding.set(false);
        }
    }

}
