package ellanix;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.daldato.lib.apkdownloader.DownloadInfo;
import com.daldato.lib.apkdownloader.DownloadInfoOut;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app's handle on the download service (PrimaryBinder) of the main process. The service
 * binder is fetched on the first call (that call must not run on the main thread while the main
 * process is not bound yet) and kept while it lives. Every call fails with RemoteException when the
 * service cannot be reached. Downloads are keyed by project and package name.
 */
public class DownloadManager {

    static final String DESCRIPTOR = "com.daldato.lib.apkdownloader.IDownloadService";

    static final int TRANSACTION_download = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_queryDownload = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_getDownloadList = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_pauseDownload = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_removeDownload = IBinder.FIRST_CALL_TRANSACTION + 5;

    private final Context context;
    /** Gives the service binder (an IBinder). */
    private final Callable binderFetcher;
    private IBinder binder;

    private DownloadManager(Context context, Callable binderFetcher) {
        this.context = context;
        this.binderFetcher = binderFetcher;
    }

    public static DownloadManager create(Context context, Callable binderFetcher) {
        return new DownloadManager(context, binderFetcher);
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Starts (or resumes) the download of info; callback hears about it.
     */
    public void download(DownloadInfo info, DownloadCallback callback) throws RemoteException {
        downloadWithListener(info, callback, null);
    }

    /**
     * Starts (or resumes) the download of info; callback and listener both hear about it. When a
     * download of the same project and package is already waiting or running, they join it.
     */
    public void downloadWithListener(DownloadInfo info, DownloadCallback callback,
            DownloadCallback listener) throws RemoteException {
        Parcel data = args();
        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
        data.writeStrongBinder(listener != null ? listener.asBinder() : null);
        // Last, so that the extra fields a DownloadInfoOut writes are left unread.
        info.writeToParcel(data, 0);
        call(TRANSACTION_download, data).recycle();
    }

    /**
     * The row of that download, or null when there is none.
     */
    public DownloadInfoOut queryDownload(String project, String pkgName) throws RemoteException {
        Parcel data = args();
        data.writeString(project);
        data.writeString(pkgName);
        Parcel reply = call(TRANSACTION_queryDownload, data);
        try {
            return reply.readInt() != 0 ? (DownloadInfoOut) DownloadInfoOut.CREATOR.createFromParcel(reply)
                    : null;
        } finally {
            reply.recycle();
        }
    }

    /**
     * The rows of every download, oldest first.
     */
    public List<DownloadInfoOut> getDownloadList() throws RemoteException {
        Parcel reply = call(TRANSACTION_getDownloadList, args());
        try {
            return reply.createTypedArrayList(DownloadInfoOut.CREATOR);
        } finally {
            reply.recycle();
        }
    }

    /**
     * Lets callback hear about the download of info while it waits or runs.
     */
    public void registerListener(DownloadInfo info, DownloadCallback callback) throws RemoteException {
        Parcel data = args();
        data.writeString(info.project);
        data.writeString(info.pkgName);
        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
        call(TRANSACTION_registerListener, data).recycle();
    }

    public void pauseDownload(DownloadInfo info) throws RemoteException {
        pauseDownload(info.project, info.pkgName);
    }

    /**
     * Stops a waiting or running download; its partial file stays for a later resume.
     */
    public void pauseDownload(String project, String pkgName) throws RemoteException {
        Parcel data = args();
        data.writeString(project);
        data.writeString(pkgName);
        call(TRANSACTION_pauseDownload, data).recycle();
    }

    /**
     * Stops the download of info and deletes its row and its file.
     */
    public void removeDownload(DownloadInfo info) throws RemoteException {
        Parcel data = args();
        data.writeString(info.project);
        data.writeString(info.pkgName);
        call(TRANSACTION_removeDownload, data).recycle();
    }

    private synchronized IBinder getBinder() throws RemoteException {
        if (this.binder == null || !this.binder.isBinderAlive()) {
            try {
                MainProcessClient client = MainProcessClient.getInstance(this.context);
                // A bound main process gives the binder without a wait, so the main thread may ask.
                this.binder = client.service != null ? client.getMainBinder(false)
                        : (IBinder) this.binderFetcher.call();
            } catch (RemoteException e) {
                throw e;
            } catch (Exception e) {
                // The main process is not bound (MPServiceNotAvailable, or a wait refused on the
                // main thread).
                throw new RemoteException(e.toString());
            }
        }
        return this.binder;
    }

    private static Parcel args() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /** Sends data (and recycles it); the reply is returned past its exception header. */
    private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            getBinder().transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
