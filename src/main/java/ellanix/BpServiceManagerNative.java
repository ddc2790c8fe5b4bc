package ellanix;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Access to the root daemon "bp". Stand-in side: the daemon is looked up in the platform's service
 * manager as on a phone (ServiceStub.getDefault); on a phone without root, such as this host,
 * nothing is registered under its names, so getInstance gives null.
 */
public class BpServiceManagerNative {

    /**
     * @return the running root daemon, or null when there is none
     */
    public static IBpService getInstance() {
        return ServiceStub.getDefault();
    }

    /**
     * Has the recipient told when the running daemon dies; without a daemon there is nothing to
     * watch.
     */
    public static void setDeathRecipient(IBinder.DeathRecipient recipient) {
        IBpService service = getInstance();
        if (service != null) {
            try {
                service.asBinder().linkToDeath(recipient, 0);
            } catch (RemoteException e) {
                // Already dead: the caller's next call to it fails and reports that.
            }
        }
    }
}
