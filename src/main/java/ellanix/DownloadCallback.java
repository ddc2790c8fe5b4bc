package ellanix;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the download service (PrimaryBinder) tells about one download. The states are those of
 * DownloadInfoOut: 1 waiting, 2 running, 3 failed, 4 paused, 6 complete, -1 no such download.
 * Implementations extend DownloadListener, which carries the calls across processes.
 */
public interface DownloadCallback extends IInterface {

    String DESCRIPTOR = "com.daldato.lib.apkdownloader.IDownloadCallback";

    int TRANSACTION_onQueued = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_onNamedProgress = IBinder.FIRST_CALL_TRANSACTION + 1;
    int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 2;
    int TRANSACTION_onDownloadEnd = IBinder.FIRST_CALL_TRANSACTION + 3;

    /** Reasons given with a download's end. */
    int REASON_NONE = 0;
    int REASON_FAILED = 1;
    int REASON_REMOVED = 2;
    int REASON_PAUSED = 3;

    /**
     * The download was taken. joined is true when it joined a download of the same project and
     * package that was already waiting or running; state is that download's state.
     */
    void onQueued(boolean joined, int state) throws RemoteException;

    /**
     * The transfer of pkgName has started: the bytes already there (a resumed download) and the
     * total (the requested apkSize when the server does not tell the length), state 2.
     */
    void onNamedProgress(String pkgName, long downloaded, long total, int state) throws RemoteException;

    /**
     * Bytes downloaded so far out of total (as in onNamedProgress), state 2.
     */
    void onProgress(long downloaded, long total, int state) throws RemoteException;

    /**
     * The download stopped: complete (success, state 6), failed (state 3, REASON_FAILED, msg
     * says why), paused (state 4, REASON_PAUSED) or removed (state -1, REASON_REMOVED). path is
     * the file the download is saved to.
     */
    void onDownloadEnd(String path, boolean success, int state, String msg, int reason)
            throws RemoteException;
}
