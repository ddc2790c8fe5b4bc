/*
 * A remote interface with four operations; the first three may throw RemoteException across the
 * binder, while cleanCache declares no checked exception.
 */
package ellanix;

import android.os.IInterface;
import android.os.RemoteException;

public interface TrashService extends IInterface {
    void setEnabled(boolean enabled) throws RemoteException;

    boolean isCleanable(String dbName) throws RemoteException;

    boolean cleanPath(String dbName, EngineDataUpdateListener callback) throws RemoteException;

    boolean cleanCache(String dbName, boolean force);
}
