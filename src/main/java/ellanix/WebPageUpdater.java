package ellanix;

import android.content.Context;

import com.daldato.dxcordova.IDXCordovaUpdater;

/**
 * The hybrid page's view of the app's self-update (DXCordovaUpdater) through AppUpdateCommander:
 * whether a newer version is known, whether its archive is fetched, and starting its download.
 */
public class WebPageUpdater implements IDXCordovaUpdater {

    private final Context context;

    public WebPageUpdater(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void checkUpdate(IResultCallback callback) {
        callback.send(AppUpdateCommander.getInstance(context).getUpdateInfo() != null);
    }

    @Override
    public void updatePerm(IResultCallback callback) {
        callback.send(AppUpdateCommander.getInstance(context).isArchiveReady());
    }

    @Override
    public void doUpdate() {
        AppUpdateCommander.getInstance(context).startDownload();
    }
}
