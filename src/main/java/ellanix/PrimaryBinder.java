package ellanix;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.daldato.lib.apkdownloader.DownloadInfo;
import com.daldato.lib.apkdownloader.DownloadInfoOut;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The download service of the main process (MainProcessStub.getPrimaryBinder), reached through
 * DownloadManager. It fetches each APK over HTTP, one download at a time, into a ".part" file
 * that becomes the download's file (DownloadInfo.serialize()) when complete, and resumes a partial
 * file with a Range request. Each download keeps its row in DownloadInfoStore, and its callbacks
 * hear of it (DownloadCallback).
 */
public class PrimaryBinder extends Binder {

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    /** Without a known length, progress is told every this many bytes. */
    private static final long PROGRESS_STEP = 64 * 1024;

    private static PrimaryBinder instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "DownloadService");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** The downloads waiting or running, by key(project, pkgName). Also the lock of their state. */
    private final HashMap<String, Task> tasks = new HashMap<String, Task>();

    /**
     * Rows left waiting or running by an earlier process are paused.
     */
    private PrimaryBinder() {
        for (DownloadInfoOut row : DownloadInfoStore.loadAll()) {
            if (row.state == 1 || row.state == 2) {
                row.state = 4;
                DownloadInfoStore.save(row);
            }
        }
    }

    /**
     * The process's download service. Its rows are kept in the context of AppContextHolder.
     */
    public static synchronized IBinder create(Context context) {
        if (instance == null) {
            instance = new PrimaryBinder();
        }
        return instance;
    }

    private static String key(String project, String pkgName) {
        return project + "/" + pkgName;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case DownloadManager.TRANSACTION_download: {
                data.enforceInterface(DownloadManager.DESCRIPTOR);
                DownloadCallback callback = DownloadListener.asInterface(data.readStrongBinder());
                DownloadCallback listener = DownloadListener.asInterface(data.readStrongBinder());
                DownloadInfo info = (DownloadInfo) DownloadInfo.CREATOR.createFromParcel(data);
                download(info, callback, listener);
                reply.writeNoException();
                return true;
            }
            case DownloadManager.TRANSACTION_queryDownload: {
                data.enforceInterface(DownloadManager.DESCRIPTOR);
                DownloadInfoOut row = queryDownload(data.readString(), data.readString());
                reply.writeNoException();
                if (row != null) {
                    reply.writeInt(1);
                    row.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case DownloadManager.TRANSACTION_getDownloadList: {
                data.enforceInterface(DownloadManager.DESCRIPTOR);
                List<DownloadInfoOut> rows = getDownloadList();
                reply.writeNoException();
                reply.writeTypedList(rows);
                return true;
            }
            case DownloadManager.TRANSACTION_registerListener: {
                data.enforceInterface(DownloadManager.DESCRIPTOR);
                String project = data.readString();
                String pkgName = data.readString();
                registerListener(project, pkgName, DownloadListener.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            case DownloadManager.TRANSACTION_pauseDownload: {
                data.enforceInterface(DownloadManager.DESCRIPTOR);
                stop(data.readString(), data.readString(), DownloadCallback.REASON_PAUSED);
                reply.writeNoException();
                return true;
            }
            case DownloadManager.TRANSACTION_removeDownload: {
                data.enforceInterface(DownloadManager.DESCRIPTOR);
                stop(data.readString(), data.readString(), DownloadCallback.REASON_REMOVED);
                reply.writeNoException();
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    private void download(DownloadInfo info, DownloadCallback callback, DownloadCallback listener) {
        synchronized (this.tasks) {
            String key = key(info.project, info.pkgName);
            Task task = this.tasks.get(key);
            boolean joined = task != null && task.stopReason == DownloadCallback.REASON_NONE;
            if (!joined) {
                long now = System.currentTimeMillis();
                DownloadInfoOut row = DownloadInfoStore.load(info.project, info.pkgName);
                if (row == null) {
                    row = new DownloadInfoOut(info);
                    row.createTime = now;
                } else {
                    if (row.state == 6) {
                        row.downloadedSize = 0;
                    }
                    info.copyTo(row);
                }
                row.state = 1;
                row.updateTime = now;
                DownloadInfoStore.save(row);
                task = new Task(key, row);
                this.tasks.put(key, task);
                this.executor.execute(task);
            }
            // Told before they are added, so that onQueued comes before any progress.
            task.add(callback, joined);
            task.add(listener, joined);
        }
    }

    private DownloadInfoOut queryDownload(String project, String pkgName) {
        synchronized (this.tasks) {
            Task task = this.tasks.get(key(project, pkgName));
            if (task != null) {
                return task.row;
            }
        }
        return DownloadInfoStore.load(project, pkgName);
    }

    private List<DownloadInfoOut> getDownloadList() {
        List<DownloadInfoOut> rows = new ArrayList<DownloadInfoOut>();
        for (DownloadInfoOut row : DownloadInfoStore.loadAll()) {
            synchronized (this.tasks) {
                Task task = this.tasks.get(key(row.project, row.pkgName));
                rows.add(task != null ? task.row : row);
            }
        }
        return rows;
    }

    private void registerListener(String project, String pkgName, DownloadCallback callback) {
        synchronized (this.tasks) {
            Task task = this.tasks.get(key(project, pkgName));
            if (task != null && callback != null) {
                task.callbacks.add(callback);
            }
        }
    }

    /**
     * Pauses or removes a download. A running one stops at its next read; a waiting one stops
     * here. A removed download loses its row and its files even when it is not running.
     */
    private void stop(String project, String pkgName, int reason) {
        Task waiting = null;
        synchronized (this.tasks) {
            Task task = this.tasks.get(key(project, pkgName));
            if (task != null) {
                task.stopReason = reason;
                if (task.row.state == 1) {
                    waiting = task;
                    this.tasks.remove(waiting.key);
                }
            } else if (reason == DownloadCallback.REASON_REMOVED) {
                DownloadInfoOut row = DownloadInfoStore.load(project, pkgName);
                if (row != null) {
                    deleteFiles(row);
                    DownloadInfoStore.delete(project, pkgName);
                }
            }
        }
        if (waiting != null) {
            waiting.finish(false, null);
        }
    }

    private static void deleteFiles(DownloadInfoOut row) {
        String path = row.serialize();
        new File(path).delete();
        new File(path + ".part").delete();
    }

    private static void warn(RemoteException error) {
        Logger.warn("DownloadService", "a download callback failed: " + error);
    }

    /**
     * One download: its row, its callbacks and, once asked to stop, why.
     */
    private class Task implements Runnable {
        final String key;
        final DownloadInfoOut row;
        final List<DownloadCallback> callbacks = new CopyOnWriteArrayList<DownloadCallback>();
        volatile int stopReason = DownloadCallback.REASON_NONE;

        Task(String key, DownloadInfoOut row) {
            this.key = key;
            this.row = row;
        }

        void add(DownloadCallback callback, boolean joined) {
            if (callback == null) {
                return;
            }
            try {
                callback.onQueued(joined, this.row.state);
            } catch (RemoteException e) {
                warn(e);
                return;
            }
            this.callbacks.add(callback);
        }

        @Override
        public void run() {
            synchronized (PrimaryBinder.this.tasks) {
                if (this.stopReason != DownloadCallback.REASON_NONE) {
                    // stopped while waiting: already told
                    return;
                }
                this.row.state = 2;
                this.row.updateTime = System.currentTimeMillis();
            }
            DownloadInfoStore.save(this.row);

            File file = new File(this.row.serialize());
            File part = new File(file.getPath() + ".part");
            HttpURLConnection conn = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                long done = part.length();
                conn = (HttpURLConnection) new URL(this.row.apkUrl).openConnection();
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int status = conn.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {
                    // the whole file again
                    done = 0;
                } else if (status != HttpURLConnection.HTTP_PARTIAL || done == 0) {
                    throw new IOException("HTTP " + status + " from " + this.row.apkUrl);
                }
                int length = conn.getContentLength();
                long total = length >= 0 ? done + length : this.row.apkSize;
                if (length >= 0) {
                    this.row.apkSize = total;
                }
                this.row.downloadedSize = done;
                for (DownloadCallback callback : this.callbacks) {
                    try {
                        callback.onNamedProgress(this.row.pkgName, done, total, 2);
                    } catch (RemoteException e) {
                        drop(callback, e);
                    }
                }

                file.getParentFile().mkdirs();
                in = conn.getInputStream();
                out = new FileOutputStream(part, done > 0);
                byte[] buffer = new byte[8192];
                long told = done;
                int n;
                while (this.stopReason == DownloadCallback.REASON_NONE && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    this.row.downloadedSize = done;
                    boolean due = total > 0 ? done * 100 / total != told * 100 / total
                            : done - told >= PROGRESS_STEP;
                    if (due) {
                        told = done;
                        progress(done, total);
                    }
                }
                out.close();
                out = null;
                if (this.stopReason != DownloadCallback.REASON_NONE) {
                    finish(false, null);
                    return;
                }
                if (told != done) {
                    progress(done, total);
                }
                file.delete();
                if (!part.renameTo(file)) {
                    throw new IOException("cannot move " + part + " to " + file);
                }
                this.row.apkSize = done;
                finish(true, null);
            } catch (IOException e) {
                Logger.warn("DownloadService", "download failed: " + this.key + ": " + e);
                finish(false, e.toString());
            } finally {
                IoUtils.close(out);
                IoUtils.close(in);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void progress(long done, long total) {
            for (DownloadCallback callback : this.callbacks) {
                try {
                    callback.onProgress(done, total, 2);
                } catch (RemoteException e) {
                    drop(callback, e);
                }
            }
        }

        private void drop(DownloadCallback callback, RemoteException e) {
            warn(e);
            this.callbacks.remove(callback);
        }

        /**
         * Ends the download: complete, failed (error says why), paused or removed (stopReason).
         * Its row is kept with the new state (a removed one is deleted with its files), then the
         * callbacks are told.
         */
        void finish(boolean success, String error) {
            int state;
            int reason;
            if (success) {
                state = 6;
                reason = DownloadCallback.REASON_NONE;
            } else if (this.stopReason == DownloadCallback.REASON_NONE) {
                state = 3;
                reason = DownloadCallback.REASON_FAILED;
            } else {
                reason = this.stopReason;
                state = reason == DownloadCallback.REASON_PAUSED ? 4 : -1;
            }
            synchronized (PrimaryBinder.this.tasks) {
                if (PrimaryBinder.this.tasks.get(this.key) == this) {
                    PrimaryBinder.this.tasks.remove(this.key);
                }
                this.row.state = state;
                this.row.updateTime = System.currentTimeMillis();
                if (reason == DownloadCallback.REASON_REMOVED) {
                    deleteFiles(this.row);
                    DownloadInfoStore.delete(this.row.project, this.row.pkgName);
                } else {
                    DownloadInfoStore.save(this.row);
                }
            }
            String path = this.row.serialize();
            for (DownloadCallback callback : this.callbacks) {
                try {
                    callback.onDownloadEnd(path, success, state, error, reason);
                } catch (RemoteException e) {
                    warn(e);
                }
            }
        }
    }
}
