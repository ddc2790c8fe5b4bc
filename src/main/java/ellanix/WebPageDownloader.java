package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.daldato.dxcordova.IDXCordovaDownloadFactory;
import com.daldato.dxcordova.IWebDownloadCallback;
import com.daldato.dxcordova.IWebDownloader;
import com.daldato.dxcordova.IWebDownloader.Info;
import com.daldato.lib.apkdownloader.DownloadInfo;

/**
 * The hybrid page's downloads (DownloadPlugin) through the app's download service, under the
 * project "web"; the downloaded APK is installed like the app's other downloads, and the install's
 * outcome (APK_INSTALL_BG_F) goes back to the page. It is its own factory: each download gets a new
 * downloader.
 */
public class WebPageDownloader implements IWebDownloader, IDXCordovaDownloadFactory {

    private static final String PROJECT = "web";

    private final Context context;
    private DownloadManager manager;
    private DownloadInfo info;
    private String downloadPath;
    private IWebDownloadCallback callback;
    private InstallResultListener installListener;

    public WebPageDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public IWebDownloader getDownloader() {
        return new WebPageDownloader(context);
    }

    @Override
    public void download(Context context, SparseArray<Object> paramsMap, final IWebDownloadCallback callback) {
        info = new DownloadInfo();
        info.project = PROJECT;
        info.savePath = AccConstants.DOWNLOAD_DIR;
        info.apkUrl = (String) paramsMap.get(Info.APK_URL.ordinal());
        info.pkgName = (String) paramsMap.get(Info.PKG_NAME.ordinal());
        info.appName = (String) paramsMap.get(Info.APP_NAME.ordinal());
        info.versionName = (String) paramsMap.get(Info.VERSION_NAME.ordinal());
        info.iconUrl = (String) paramsMap.get(Info.ICON_URL.ordinal());
        info.apkChecksum = (String) paramsMap.get(Info.APK_CHECKSUM.ordinal());
        String versionCode = (String) paramsMap.get(Info.VERSION_CODE.ordinal());
        if (versionCode != null) {
            info.versionCode = Integer.parseInt(versionCode);
        }
        String apkSize = (String) paramsMap.get(Info.APK_SIZE.ordinal());
        if (apkSize != null) {
            info.apkSize = Long.parseLong(apkSize);
        }
        this.callback = callback;
        manager = DownloadNotifier.getDownloader(this.context);
        final String tag = info.pkgName;
        try {
            manager.download(info, new DownloadListener() {
                @Override
                public void onQueued(boolean joined, int state) {
                }

                @Override
                public void onNamedProgress(String pkgName, long downloaded, long total, int state) {
                    onProgress(downloaded, total, state);
                }

                @Override
                public void onProgress(long downloaded, long total, int state) {
                    callback.onDownloadProgressUpdate(tag, state, downloaded, total);
                }

                @Override
                public void onDownloadEnd(String path, boolean success, int state, String msg, int reason) {
                    downloadPath = path;
                    if (success) {
                        callback.onDownloadSucceed(0);
                    } else if (reason == REASON_REMOVED) {
                        callback.onDownloadCanceled(0);
                    } else {
                        callback.onDownloadFailed(reason, 0);
                    }
                }
            });
        } catch (RemoteException e) {
            callback.onDownloadFailed(DownloadCallback.REASON_FAILED, 0);
        }
    }

    @Override
    public void install() {
        if (downloadPath != null) {
            if (installListener == null) {
                installListener = new InstallResultListener();
                context.registerReceiver(installListener,
                        new IntentFilter("com.daldato.optimizer.action.APK_INSTALL_BG_F"));
            }
            DownloadNotifier.installApk(context, PROJECT, info.pkgName, info.appName, downloadPath);
        }
    }

    @Override
    public void cancel() {
        if (manager != null && info != null) {
            try {
                manager.removeDownload(info);
            } catch (RemoteException e) {
                Logger.warn("WebPageDownloader", "cancel failed: " + e);
            }
        }
    }

    @Override
    public String getDownloadPath() {
        return downloadPath;
    }

    /**
     * Hands this download's install outcome to the page once, then stops listening.
     */
    private class InstallResultListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (!PROJECT.equals(intent.getStringExtra("extra.project"))
                    || !TextUtils.equals(info.pkgName, intent.getStringExtra("extra.pkg"))) {
                return;
            }
            context.unregisterReceiver(this);
            installListener = null;
            if (intent.getBooleanExtra("extra.success", false)) {
                callback.onInstallSucceed(info.pkgName);
            } else {
                callback.onInstallFailed(DownloadCallback.REASON_FAILED);
            }
        }
    }
}
