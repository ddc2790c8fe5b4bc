/*
 * Process-wide singleton that binds to the service answering the MAIN_PROCESS_SERVICE action
 * inside this app's own package, then hands out binders from it. The connecting flag lets only one
 * bind be in flight at a time, and the service field is what every getter checks. The getters
 * either wait for the service (off the UI thread) or only start a bind; they throw
 * MPServiceNotAvailable while service is still null.
 */
package ellanix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.daldato.optimizer.processesbase.MPServiceNotAvailable;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 主进程客户端总服务
 *	
 */
public class MainProcessClient {
    private static final String TAG = "MPServiceClient";
    private static final String ACTION_MAIN_PROCESS_SERVICE = "com.daldato.optimizer.action.MAIN_PROCESS_SERVICE";

    /**
     * Read once at class load, so changing AppDebug.debug later has no effect on logging here.
     */
    static final boolean DEBUG = AppDebug.debug;

    Context context;
    
    /**
     * Remote interface of the bound service; while it is null, every binder getter throws
     * MPServiceNotAvailable and waitForServiceTimeout keeps polling.
     */
    MainProcessService2 service;
    /**
     * Must be thread-safed
     */
    AtomicBoolean connecting = new AtomicBoolean(false);

	/**
	 * Volatile so the double-checked locking in getInstance never publishes a half-built client.
	 */
	private static volatile MainProcessClient instance;
	private String packageName;

	private AsyncWorker helper;
	
	/**
	 * Only the context from the first call is used; later calls return the same instance and
	 * ignore their argument.
	 */
	public static MainProcessClient getInstance(Context context) {
		if(instance == null) {
			synchronized (MainProcessClient.class) {
				if(instance == null) {
					instance = new MainProcessClient(context);
				}
			}
		}
		return instance;
	}

	private MainProcessClient(Context context) {
		super();
		// The application context is kept so the singleton does not hold on to an Activity or
		// Service for the life of the process.
		this.context = context.getApplicationContext();
		this.helper = AsyncWorker.getInstance();
		this.packageName = this.context.getPackageName();
	}

	public void connect() {
		connectService();
	}

    private void connectService() {
        // compareAndSet lets exactly one caller start a bind; any concurrent or later caller falls
        // into the else branch until the flag is cleared.
        if (this.service == null && this.connecting.compareAndSet(false, true)) {

            Intent serviceIntent = new Intent(ACTION_MAIN_PROCESS_SERVICE);
            serviceIntent.setPackage(this.packageName);
            // The service must resolve inside this package before binding; with no match, the flag
            // is reset so a later call can try again.
            List<ResolveInfo> services = this.context.getPackageManager().queryIntentServices(serviceIntent, 0);
            if (services != null && services.size() != 0) {
                ServiceConnectionListener conn = new ServiceConnectionListener(this);
                if (DEBUG) {
                    Log.d(TAG, "connect service...");
                }
                // When bindService returns false, the flag is cleared at once so waiters stop;
                // when it returns true, connecting stays true here.
                if (!this.context.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE)) {
                    if (DEBUG) {
                        Log.d(TAG, "cannot connect");
                    }
                    this.connecting.set(false);
                }
            } else {
                if (DEBUG) {
                    Log.d(TAG, "no service available, cannot connect");
                }
                this.connecting.set(false);
            }
        } else {
            if (DEBUG) {
                Log.i(TAG, "service is running or connecting");
            }
        }
    }
    
    public void waitForService() {
        waitForServiceTimeout(-1);
    }
    
    /**
     * timeout is in milliseconds and a negative value waits with no limit; zero is the only value
     * allowed on the UI thread. Polling is in 100 ms steps, so timeout 250 checks at 0, 100, 200
     * and 300 ms waited and stops after 300.
     */
    public void waitForServiceTimeout(long timeout) {
        if (Looper.myLooper() == Looper.getMainLooper() && timeout != 0) {
            throw new RuntimeException("Cannot be invokded in UI thread");
        }

        if (this.service == null) {
            // Locking on the flag object lets one thread poll at a time; other waiters block here
            // and then see the result the first one waited for.
            synchronized (this.connecting) {
                connectService();
                long waited = 0;
                for (;;) {
                    if (DEBUG) {
                        Log.d(TAG, "checking status: " + this.service + ", s: " + connecting.get());
                    }
    
                    if (this.service != null) {
                        break;
                    }

                    // A cleared flag with no service means the bind was refused or could not
                    // resolve, so waiting longer cannot help.
                    if (!this.connecting.get()) {
                        break;
                    }
                    
                    if (timeout >= 0 && waited >= timeout) {
                        break;
                    }
    
                    // connectService does nothing while a bind is in flight; it only starts a new
                    // one if the flag has been cleared since the last check.
                    connectService();
                    SystemClock.sleep(100);
                    waited += 100;
                }
            }
        }
    }
    
    /**
     * With block true this waits with no limit, so it must run off the UI thread; with block false
     * it only starts a bind and throws MPServiceNotAvailable until the service is set, leaving the
     * caller to retry.
     */
    public IBinder getMainBinder(boolean block) throws RemoteException, MPServiceNotAvailable {
        if (block) {
            waitForService();
        } else {
            connectService();
        }

        if (service != null) {
            return service.getPrimaryBinder();
        } else {
            throw new MPServiceNotAvailable();
        }
    }

    /**
     * Same wait-or-connect rule as getMainBinder, but the binder comes from getProcessBinder.
     */
    public IBinder getSecondaryBinder(boolean block) throws RemoteException,
            MPServiceNotAvailable {
        if (block) {
            waitForService();
        } else {
            connectService();
        }

        if (service != null) {
            return service.getProcessBinder();
        } else {
            throw new MPServiceNotAvailable();
        }
    }
	
    /**
     * Same wait-or-connect rule as getMainBinder, but the binder comes from getSettingsBinder.
     */
    public IBinder getTertiaryBinder(boolean block) throws RemoteException, MPServiceNotAvailable {
        if (block) {
            waitForService();
        } else {
            connectService();
        }

        if (service != null) {
            return service.getSettingsBinder();
        } else {
            throw new MPServiceNotAvailable();
        }
    }
}
