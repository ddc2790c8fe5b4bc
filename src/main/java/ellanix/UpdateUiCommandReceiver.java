/*
 * Receiver that turns update-check result broadcasts into dialog calls on the shared
 * UpdateDialogHelper for the activity it was built with. It acts only on the UI-command callback
 * action and dispatches on the extra-method string. Network error, no update and update available
 * each show their dialog, and start-download sets the helper's downloading flag. The remaining
 * listed methods are accepted and do nothing.
 */
package ellanix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateUiCommandReceiver extends BroadcastReceiver {
    private Activity activity;

    public UpdateUiCommandReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        if ("com.daldato.appupdate.intent.UPDATE_UICMD_CALLBACK".equals(action)) {
            String method = intent.getStringExtra("extra-method");
            if ("method-onNetworkError".equals(method)) {
                UpdateDialogHelper.getInstance().showNetworkError(activity);
            } else if ("method-onUpdateAvailable".equals(method)) {
                // Reads the info the commander now holds, sends the dl-ck command, then shows the
                // prompt with cacheOnly false. The info is used without a null check, so it must
                // be present when this method arrives.
                UpdateInfo ui = UpdateUtils.getUpdateInfo(context);
                AppUpdateCommander.getInstance(context).sendCommand("dl-ck");
                UpdateDialogHelper.getInstance().showNormalUpdate(activity, ui.versionCode, ui.versionName,
                        ui.description, ui.showType, ui.extras, false);
            } else if ("method-onNoUpate".equals(method)) {
                UpdateDialogHelper.getInstance().showNoUpdate(activity);
            } else if ("method-onStartDownload".equals(method)) {
                UpdateDialogHelper.getInstance().setDownloading();
            } else if ("method-onNoUpdateAvailable".equals(method)) {

            } else if ("method-onArchiveNotFound".equals(method)) {

            } else if ("method-onInvalidArchive".equals(method)) {

            } else if ("method-onVersionOld".equals(method)) {

            } else if ("method-onStartToInstall".equals(method)) {

            }
        }
    }
}
