/*
 * Server-side Binder skeleton that decodes incoming transactions and dispatches them to abstract
 * cache-cleaning methods a subclass implements. Each call reads its arguments from the request
 * parcel in a fixed order, invokes the method, then writes a no-exception marker followed by any
 * result.
 */
package ellanix;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DataUpdateManagerStub extends Binder implements
        TrashService {

    public DataUpdateManagerStub() {
        // Registering this object under the descriptor lets an in-process queryLocalInterface
        // return it directly, with no parceling.
        attachInterface(this, "com.daldato.optimizer.engine.update.IDataUpdateManager");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
            throws RemoteException {
        switch (i) {
            default:
                return super.onTransact(i, parcel, parcel1, j);

            // Answers a descriptor query by writing the descriptor string, without enforcing it
            // first.
            case 1598968902:
                parcel1.writeString("com.daldato.optimizer.engine.update.IDataUpdateManager");
                return true;

            case 1: // '\001'
                parcel.enforceInterface("com.daldato.optimizer.engine.update.IDataUpdateManager");
                // Arguments are read in the order the caller wrote them: a string, then an int
                // where nonzero means true.
                boolean rv1 = cleanCache(
                        parcel.readString(),
                        parcel.readInt() != 0);
                parcel1.writeNoException();
                // Booleans travel as ints, 1 for true and 0 for false.
                parcel1.writeInt(rv1 ? 1 : 0);
                return true;

            case 2: // '\002'
                parcel.enforceInterface("com.daldato.optimizer.engine.update.IDataUpdateManager");
                boolean rv2 = isCleanable(parcel.readString());
                parcel1.writeNoException();
                parcel1.writeInt(rv2 ? 1 : 0);
                return true;
            case 3: // '\003'
                parcel.enforceInterface("com.daldato.optimizer.engine.update.IDataUpdateManager");
                // No result is written; the reply holds only the no-exception marker.
                setEnabled(parcel.readInt() == 0 ? false : true);
                parcel1.writeNoException();
                return true;
            case 4: // '\004'
                parcel.enforceInterface("com.daldato.optimizer.engine.update.IDataUpdateManager");
                boolean rv4 = cleanPath(
                        parcel.readString(),
                        EngineDataUpdateListenerStub.asInterface(parcel.readStrongBinder()));
                parcel1.writeNoException();
                parcel1.writeInt(rv4 ? 1 : 0);
                return true;
        }
    }
}
