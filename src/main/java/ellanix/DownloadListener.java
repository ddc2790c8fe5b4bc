package ellanix;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of every download callback: a binder, so the download service can call it from the main
 * process. Calls arriving over the binder are read here and handed to the subclass's methods.
 */
public abstract class DownloadListener extends Binder implements DownloadCallback {

    public DownloadListener() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Null for a null binder, the listener itself when it lives in this process, else a proxy that
     * sends each call to it (one way: the service does not wait for the listener).
     */
    public static DownloadCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof DownloadCallback) {
            return (DownloadCallback) local;
        }
        return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case TRANSACTION_onQueued:
                data.enforceInterface(DESCRIPTOR);
                onQueued(data.readInt() != 0, data.readInt());
                return true;
            case TRANSACTION_onNamedProgress:
                data.enforceInterface(DESCRIPTOR);
                onNamedProgress(data.readString(), data.readLong(), data.readLong(), data.readInt());
                return true;
            case TRANSACTION_onProgress:
                data.enforceInterface(DESCRIPTOR);
                onProgress(data.readLong(), data.readLong(), data.readInt());
                return true;
            case TRANSACTION_onDownloadEnd:
                data.enforceInterface(DESCRIPTOR);
                onDownloadEnd(data.readString(), data.readInt() != 0, data.readInt(), data.readString(),
                        data.readInt());
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    private static class Proxy implements DownloadCallback {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        private static Parcel args() {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            return data;
        }

        private void send(int code, Parcel data) throws RemoteException {
            try {
                this.remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        }

        @Override
        public void onQueued(boolean joined, int state) throws RemoteException {
            Parcel data = args();
            data.writeInt(joined ? 1 : 0);
            data.writeInt(state);
            send(TRANSACTION_onQueued, data);
        }

        @Override
        public void onNamedProgress(String pkgName, long downloaded, long total, int state)
                throws RemoteException {
            Parcel data = args();
            data.writeString(pkgName);
            data.writeLong(downloaded);
            data.writeLong(total);
            data.writeInt(state);
            send(TRANSACTION_onNamedProgress, data);
        }

        @Override
        public void onProgress(long downloaded, long total, int state) throws RemoteException {
            Parcel data = args();
            data.writeLong(downloaded);
            data.writeLong(total);
            data.writeInt(state);
            send(TRANSACTION_onProgress, data);
        }

        @Override
        public void onDownloadEnd(String path, boolean success, int state, String msg, int reason)
                throws RemoteException {
            Parcel data = args();
            data.writeString(path);
            data.writeInt(success ? 1 : 0);
            data.writeInt(state);
            data.writeString(msg);
            data.writeInt(reason);
            send(TRANSACTION_onDownloadEnd, data);
        }
    }
}
