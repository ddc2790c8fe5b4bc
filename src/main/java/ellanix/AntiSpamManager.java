/*
 * Client-side singleton that holds a binder-backed anti-spam service and forwards calls to it. The
 * constructor binds once through the main process client. A death recipient linked to that binder
 * clears the service and calls rebindService, which starts at most one background
 * BinderRefreshRunnable at a time, guarded by mRebinding. Every public method goes through
 * boundService, so while unbound it throws RemoteException and triggers a rebind.
 */
package ellanix;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.daldato.optimizer.engine.antispam.model.Category;
import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;
import com.daldato.optimizer.processesbase.MPServiceNotAvailable;

import java.util.concurrent.atomic.AtomicBoolean;

public class AntiSpamManager {

    static final boolean DEBUG = Config2.debugMode;

    private static volatile AntiSpamManager sInstance;
    private final Context mContext;

    /**
     * Set when a rebind thread is started; BinderRefreshRunnable clears it after it tries to bind.
     */
    AtomicBoolean mRebinding = new AtomicBoolean(false);
    private final Runnable mRebindRunnable = new BinderRefreshRunnable(this);
    private Thread mRebindThread;

    /**
     * Volatile because the binder death callback and the rebind thread write it while callers read
     * it on other threads.
     */
    volatile IAntiSpamService mService;
    IBinder.DeathRecipient mDeathRecipient = new BinderDeathRecipient(this);

    private AntiSpamManager(Context context) {
        // Keeps the application context so the process-wide singleton does not hold the caller's
        // component context.
        mContext = context.getApplicationContext();
        // If getting the binder fails, the error is only logged, mService stays null and the first
        // public call starts a rebind.
        try {
            bindService(false);
        } catch (RemoteException e) {
            if (DEBUG)
                e.printStackTrace();
        } catch (MPServiceNotAvailable e) {
            if (DEBUG)
                e.printStackTrace();
        }
    }

    void bindService(boolean restart) throws RemoteException, MPServiceNotAvailable {
        // Does nothing when a service is already held, so repeated calls do not stack extra death
        // links.
        if (mService == null) {
            IBinder binder = MainProcessClient.getInstance(mContext).getSecondaryBinder(restart);
            mService = AntiSpamRemoteManagerStub.asInterface(binder);
            // Linking after the assignment lets BinderDeathRecipient find mService and unlink it
            // when the remote process dies.
            binder.linkToDeath(mDeathRecipient, 0);
            if (DEBUG) {
                Logger.debug("AntiSpamManager", "bindService mService: " + mService);
            }
        }
    }

    final void rebindService() {
        if (DEBUG) {
            Logger.debug("AntiSpamManager", "rebindService");
        }

        // Only the caller that flips the flag from false to true starts a thread; concurrent
        // callers return at once, so three failing calls in a row start one rebind.
        if (mRebinding.compareAndSet(false, true)) {
            mRebindThread = new Thread(mRebindRunnable);
            mRebindThread.start();
        }
    }

    private boolean isServiceNull() {
        if (DEBUG) {
            Logger.debug("AntiSpamManager", "checkServiceIsNull mService = " + mService);
        }
        // Besides reporting the state, a null service starts a rebind.
        if (mService == null) {
            rebindService();
            return true;
        }
        return false;
    }

    public static synchronized AntiSpamManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AntiSpamManager.class) {
                if (sInstance == null) {
                    sInstance = new AntiSpamManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The bound service, read once. Every public call fails fast with a plain RemoteException
     * while unbound, rather than waiting for the rebind.
     */
    private IAntiSpamService boundService() throws RemoteException {
        IAntiSpamService service = mService;
        // The local copy is what gets returned, so if a death callback clears mService after this
        // check, the caller still holds a non-null proxy and gets a RemoteException from the dead
        // binder.
        if (isServiceNull() || service == null) {
            throw new RemoteException();
        }
        return service;
    }

    public SpamSmsInfo getSpamSmsInfo(String address, String body) throws RemoteException {
        return boundService().getSpamSmsInfo(address, body);
    }

    public Category getCategory(String number, String body) throws RemoteException {
        return boundService().getCategory(number, body);
    }

    public String getTagByNumber(String address) throws RemoteException {
        return boundService().getTagByNumber(address);
    }

    public String getTagByKeyword(String body) throws RemoteException {
        return boundService().getTagByKeyword(body);
    }

    public String getFilteredText(String address, boolean useSharedStore, boolean useRemoteStore)
            throws RemoteException {
        return boundService().getFilteredText(address, useSharedStore, useRemoteStore);
    }

    public void clearData() throws RemoteException {
        boundService().clearData();
    }

    public boolean isSmsFilterEnabled() throws RemoteException {
        return boundService().isSmsFilterEnabled();
    }

    public boolean isCallFilterEnabled() throws RemoteException {
        return boundService().isCallFilterEnabled();
    }

    public boolean isContactFilterEnabled() throws RemoteException {
        return boundService().isContactFilterEnabled();
    }
}
