package ellanix;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a data-update listener that lives in another process: each call is sent under
 * the transaction code EngineDataUpdateListenerStub reads (1 start, 2 progress, 3 end,
 * 4 finished).
 */
class EngineDataUpdateListenerProxy implements EngineDataUpdateListener {
    private static final String DESCRIPTOR = "com.daldato.optimizer.engine.update.IEngineDataUpdateListener";

    private final IBinder remote;

    EngineDataUpdateListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void onUpdateStart() throws RemoteException {
        call(1, args());
    }

    @Override
    public void onProgressChanged(int progress) throws RemoteException {
        Parcel data = args();
        data.writeInt(progress);
        call(2, data);
    }

    @Override
    public void onUpdateEnd() throws RemoteException {
        call(3, args());
    }

    @Override
    public void onUpdateFinished(boolean success) throws RemoteException {
        Parcel data = args();
        data.writeInt(success ? 1 : 0);
        call(4, data);
    }

    private static Parcel args() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    private void call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
