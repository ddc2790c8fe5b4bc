package ellanix;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface of the root daemon "bp", reached through the hidden ServiceManager under the names
 * "bp6" or "bp" (see ServiceStub). It runs shell commands as root, reports its flags (bit 0 of
 * getFlags(0): root granted) and hands out system service binders with its privileges.
 */
public interface IBpService extends IInterface {

    /**
     * Runs a shell command in the daemon.
     *
     * @return the pid of the started command, or 0 or less if it did not start
     */
    int invokeCommand(int type, String command) throws RemoteException;

    int getFlags(int which) throws RemoteException;

    IBinder queryService(String name) throws RemoteException;
}
