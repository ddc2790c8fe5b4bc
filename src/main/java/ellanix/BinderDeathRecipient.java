/*
 * On remote death, unlinks this recipient from the old binder, clears the manager's service and
 * requests a rebind; if the service is already null, nothing happens.
 */
package ellanix;

import android.os.IBinder;

class BinderDeathRecipient implements IBinder.DeathRecipient {
    final AntiSpamManager mOwner;

    BinderDeathRecipient(AntiSpamManager owner) {
        mOwner = owner;
    }

    @Override
    public void binderDied() {
        if (mOwner.mService != null) {
            mOwner.mService.asBinder().unlinkToDeath(mOwner.mDeathRecipient, 0);
            mOwner.mService = null;
            mOwner.rebindService();
        }
    }

}
