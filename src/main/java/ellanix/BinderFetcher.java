/*
 * Callable that returns the main-process service's primary binder. It goes through
 * MainProcessClient.getMainBinder(true), so it waits with no time limit for the service. Calling
 * it on the UI thread throws RuntimeException, and it throws MPServiceNotAvailable when no binding
 * can be made.
 */
package ellanix;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.daldato.optimizer.processesbase.MPServiceNotAvailable;

import java.util.concurrent.Callable;

final class BinderFetcher implements Callable {

    final Context context;

    BinderFetcher(Context context) {
        super();
        this.context = context;
    }

    @Override
    public Object call() throws RemoteException, MPServiceNotAvailable {
        return fetchBinder();
    }

    public IBinder fetchBinder() throws RemoteException, MPServiceNotAvailable {
        return MainProcessClient.getInstance(this.context).getMainBinder(true);
    }

}
