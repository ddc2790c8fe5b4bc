/*
 * A process-wide singleton that serves the remote calls by passing each one to the database update
 * manager. Each IOException from the manager is printed and thrown again as a bare
 * RemoteException, so remote callers see a failure without its cause.
 */
package ellanix;

import android.content.Context;
import android.os.RemoteException;

import java.io.IOException;

public class TrashServiceClient extends DataUpdateManagerStub {
    private static volatile TrashServiceClient instance;
    private DbUpdateManager trashService;

    private TrashServiceClient(Context context) {
        this.trashService = DbUpdateManager.getInstance(context);
    }

    /**
     * Double-checked locking on a volatile field creates a single instance; the context from the
     * first call is kept and later contexts are ignored.
     */
    public static TrashServiceClient getInstance(Context context) {
        if (instance == null) {
            synchronized (TrashServiceClient.class) {
                if (instance == null) {
                    instance = new TrashServiceClient(context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean cleanCache(String cacheDir, boolean selfCheck) {
        // Passes true as the second argument and the caller's flag as the third, and returns the
        // manager's result.
        return this.trashService.autoUpdateDbIfDue(cacheDir, true, selfCheck);
    }

    @Override
    public boolean isCleanable(String cacheDir) throws RemoteException {
        try {
            return this.trashService.checkDbVersion(cacheDir);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RemoteException();
        }
    }

    @Override
    public void setEnabled(boolean enabled) throws RemoteException {
        try {
            this.trashService.refreshDbInfos(enabled);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RemoteException();
        }
    }

    @Override
    public boolean cleanPath(String destPackageName, EngineDataUpdateListener callback) throws RemoteException {
        try {
            return this.trashService.updateDb(destPackageName, callback);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RemoteException();
        }
    }
}
