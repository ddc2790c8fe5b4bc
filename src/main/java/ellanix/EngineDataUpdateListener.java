/*
 * Callback interface over Binder for reporting a data update's start, progress, install result and
 * end; each call may fail with RemoteException.
 */
package ellanix;

import android.os.IInterface;
import android.os.RemoteException;

public interface EngineDataUpdateListener extends IInterface {

    public abstract void onUpdateStart() throws RemoteException;

    public abstract void onProgressChanged(int i) throws RemoteException;

    public abstract void onUpdateFinished(boolean flag) throws RemoteException;

    public abstract void onUpdateEnd() throws RemoteException;
}
