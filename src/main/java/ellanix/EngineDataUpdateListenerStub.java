/*
 * Receiving side of the update-listener Binder interface: asInterface turns a binder into a
 * listener, and onTransact decodes incoming calls and invokes the matching callback that a
 * subclass implements.
 */
package ellanix;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class EngineDataUpdateListenerStub extends Binder implements EngineDataUpdateListener {

    public static EngineDataUpdateListener asInterface(IBinder ibinder) {
        // A null binder yields null, which DataUpdateManagerStub then hands to cleanPath as the
        // listener.
        if (ibinder == null) {
            return null;
        }
        IInterface iinterface = ibinder.queryLocalInterface("com.daldato.optimizer.engine.update.IEngineDataUpdateListener");
        // A binder whose object lives in this process is returned directly; any other is wrapped
        // in EngineDataUpdateListenerProxy.
        if (iinterface != null && (iinterface instanceof EngineDataUpdateListener)) {
            return (EngineDataUpdateListener) iinterface;
        }
        return new EngineDataUpdateListenerProxy(ibinder);
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
            throws RemoteException {
        // Code 3 is onUpdateEnd and code 4 is onUpdateFinished, the reverse of their declaration
        // order, so callers must send codes by this table.
        switch (i) {
            case 1598968902:
                parcel1.writeString("com.daldato.optimizer.engine.update.IEngineDataUpdateListener");
                return true;
            case 1:
                parcel.enforceInterface("com.daldato.optimizer.engine.update.IEngineDataUpdateListener");
                onUpdateStart();
                parcel1.writeNoException();
                return true;
            case 2:
                parcel.enforceInterface("com.daldato.optimizer.engine.update.IEngineDataUpdateListener");
                // The progress value is passed through as read; no range is enforced here.
                onProgressChanged(parcel.readInt());
                parcel1.writeNoException();
                return true;
            case 3:
                parcel.enforceInterface("com.daldato.optimizer.engine.update.IEngineDataUpdateListener");
                onUpdateEnd();
                parcel1.writeNoException();
                return true;
            case 4:
                parcel.enforceInterface("com.daldato.optimizer.engine.update.IEngineDataUpdateListener");
                // Any nonzero int counts as success.
                onUpdateFinished(parcel.readInt() != 0);
                parcel1.writeNoException();
                return true;
            default:
                return super.onTransact(i, parcel, parcel1, j);
        }
    }
}
