package ellanix;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.daldato.optimizer.utils.notification.NotificationWrapper;

/**
 * Client side of the notification service. In the main process asInterface gives the service
 * itself; from another process the wrapper is parcelled to it.
 */
public class NotificationServiceProxy implements NotificationService {

    private final IBinder remote;

    NotificationServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    /**
     * Null for a null binder, the local service when the binder lives in this process, else a
     * proxy over the binder.
     */
    public static NotificationService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof NotificationService) {
            return (NotificationService) local;
        }
        return new NotificationServiceProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void post(NotificationWrapper wrapper) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            wrapper.writeToParcel(data, 0);
            this.remote.transact(TRANSACTION_post, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
