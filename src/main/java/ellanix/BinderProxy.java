package ellanix;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The client side of the root daemon's binder (interface "android.os.bp") when the daemon lives in
 * another process: each call is one transaction. The daemon is not part of this project, so the
 * transaction codes follow the order of IBpService's methods.
 */
final class BinderProxy implements IBpService {
    private static final String DESCRIPTOR = "android.os.bp";

    static final int TRANSACTION_invokeCommand = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_getFlags = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_queryService = IBinder.FIRST_CALL_TRANSACTION + 2;

    private final IBinder remote;

    BinderProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public int invokeCommand(int type, String command) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(type);
            data.writeString(command);
            remote.transact(TRANSACTION_invokeCommand, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getFlags(int which) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(which);
            remote.transact(TRANSACTION_getFlags, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder queryService(String name) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(name);
            remote.transact(TRANSACTION_queryService, data, reply, 0);
            reply.readException();
            return reply.readStrongBinder();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
