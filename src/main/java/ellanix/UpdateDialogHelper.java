/*
 * Singleton that drives the update UI for an activity. showUpdate either shows a no-network notice
 * or opens a checking progress dialog and starts the check. Results come back through the UI
 * command receiver, which calls showNetworkError, showNoUpdate or showNormalUpdate, and each of
 * these first closes the checking dialog. The last callback given to showUpdate or
 * showUpdateIfAvailable is kept as shared state and gets results through dispatchResult. The
 * downloading flag, set and cleared from outside, blocks new checks while a download runs.
 * showUpdateDialog builds the prompt itself, wiring default or supplied button handlers and
 * counting shows and dismissals per alias.
 */
package ellanix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDialogHelper {
    /**
     * Lazy singleton with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private volatile static UpdateDialogHelper instance = null;

    /**
     * Shared by every caller: each showUpdate or showUpdateIfAvailable call replaces it, and the
     * early-return guards in the show methods check whether it is non-null.
     */
    private UpdateCallback callback = null;
    /**
     * While true, showUpdate only logs and returns. The command receiver sets it and the
     * cancel-download handler clears it.
     */
    private boolean downloading = false;

    /**
     * The checking dialog now on screen, or null; dismissChecking closes it once a result arrives.
     */
    private Dialog progressDialog;

    /**
     * Static bridges that let the listener classes reach the private notifyCallback and
     * launchInstall.
     */
    static void dispatchResult(UpdateDialogHelper helper, int showType, boolean mark) {
        helper.notifyCallback(showType, mark);
    }

    static void dispatchInstall(UpdateDialogHelper helper, Activity activity, int showType) {
        helper.launchInstall(activity, showType);
    }

    public static UpdateDialogHelper getInstance() {
        if (instance == null) {
            synchronized (UpdateDialogHelper.class) {
                if (instance == null) {
                    instance = new UpdateDialogHelper();
                }
            }
        }
        return instance;
    }

    public void setDownloading() {
        this.downloading = true;
    }

    public void clearDownloading() {
        this.downloading = false;
    }

    public void showUpdate(final Activity activity, final UpdateCallback callback) {
        // Stored even when the call returns early because a download is running.
        this.callback = callback;
        if (downloading) {
            Logger.info("UpdateDialogHelper", "upgrade is in progress");
            return;
        }

        // When offline, a plain tip dialog with an OK button is shown and no check is started.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            CommonDialog dlg = new CommonDialog(activity);
            dlg.setTitle(R.string.common_dialog_title_tip);
            dlg.setMessage(R.string.common_msg_no_network_available);
            dlg.setOkButton(0, null);
            dlg.show();
        } else {
            // Shown before startCheck so that progressDialog is already set when a result handler
            // calls dismissChecking.
            showChecking(activity);
            AppUpdateCommander.getInstance(activity).startCheck();
        }

    }

    /**
     * Shows the prompt only from update info the commander already holds; it starts no check and
     * shows nothing when there is none. The info's show type is passed on as the minSdkVer
     * argument.
     */
    public void showUpdateIfAvailable(final Activity activity, boolean cacheOnly,
                                      final UpdateCallback callback) {
        this.callback = callback;
        UpdateInfo ui = UpdateUtils.getUpdateInfo(activity);
        if (ui != null) {
            showNormalUpdate(activity, ui.versionCode, ui.versionName, ui.description, ui.showType, ui.extras,
                    cacheOnly);
        }
    }

    /**
     * Package-private because RetryClickListener reuses it. The cancel listener stops the check,
     * and the key listener consumes the search key.
     */
    final void showChecking(Activity activity) {
        IosProgressDialog dialog = new IosProgressDialog(activity, R.string.update_msg_checking_updates);
        dialog.setOnCancelListener(new CheckingCancelListener(this, activity));
        dialog.setOnKeyListener(new BackKeyListener(this));
        dialog.show();

        progressDialog = dialog;
    }

    /**
     * Install path for the normal prompt's update button. UpdateCallbackAdapter turns
     * launchInstallOrUpdate's report into dispatchResult with mark false.
     */
    private void launchInstall(Activity activity, int showType) {
        UpdateUtils.launchInstallOrUpdate(activity, showType, new UpdateCallbackAdapter(this));
    }

    public void showNetworkError(final Activity activity) {
        // Returns without a dialog when a callback is registered and the activity is finishing.
        // Without a callback, the dialog is shown anyway.
        if (callback != null && activity.isFinishing()) {
            return;
        }

        dismissChecking();

        CommonDialog dlg = new CommonDialog(activity);
        dlg.setTitle(R.string.update_title_checking_failure);
        dlg.setMessage(R.string.update_msg_network_busy);
        // Retry shows a new checking dialog and restarts the check; the cancel button is set with
        // no listener of its own.
        dlg.setOkButton(R.string.update_retry, new RetryClickListener(this, activity));
        dlg.setCancelButton(0, null);
        dlg.show();
    }

    public void showNoUpdate(final Activity activity) {
        if (callback != null && activity.isFinishing()) {
            return;
        }

        dismissChecking();

        CommonDialog dlg = new CommonDialog(activity);
        dlg.setTitle(R.string.common_dialog_title_tip);
        dlg.setMessage(R.string.update_msg_no_updates);
        dlg.setOkButton(0, null);
        dlg.show();
    }

    /**
     * Builds and shows the update prompt. A null or empty title falls back to the default tip
     * title, and the title, button text and description are rendered as HTML. A null okListener or
     * cancelListener selects a built-in handler; a supplied listener instead finds the dialog
     * through the clicked view's tag. The dialog's settings button serves as the cancel button,
     * and a shown stat is recorded for the alias after it appears.
     */
    public void showUpdateDialog(Context context, Activity activity,
                                 String title, String name_version_size,
                                 String description,
                                 String okBtnText,
                                 int iconResId,
                                 int showType,
                                 boolean cacheOnly,
                                 View.OnClickListener okListener,
                                 View.OnClickListener cancelListener,
                                 DialogInterface.OnCancelListener onCancelListener,
                                 String DXalias) {
        CommonDialog dlg = new CommonDialog(context);

        CharSequence titleText = TextUtils.isEmpty(title) ?
                context.getString(R.string.update_title_update_tip) : title;
        dlg.setTitle(Html.fromHtml(titleText.toString()));
        View contentView = dlg.inflateContentStub(R.layout.dx_update_dialog);
        TextView tvNameVersionSize = (TextView) contentView
                .findViewById(R.id.update_new_version_name_size);
        TextView tvDescription = (TextView) contentView
                .findViewById(R.id.update_new_version_description);
        Button btnUpdate = (Button) contentView.findViewById(R.id.update_new_version_btn);
        btnUpdate.setText(Html.fromHtml(okBtnText));

        ImageButton btnCancel = dlg.getSettingsButton();
        btnCancel.setImageResource(iconResId);
        // Caps the cancel icon at 32 by 32 pixels.
        int maxHeight = 32;
        btnCancel.setMaxHeight(maxHeight);
        btnCancel.setMaxWidth(maxHeight);

        tvNameVersionSize.setText(name_version_size);
        tvDescription.setText(Html.fromHtml(description));

        // Set once the update button was pressed, so dismissing is not counted as declined
        final boolean[] handledFlag = {false};
        // The array lets the built-in update listener and the dismiss listener, created
        // separately, share one mutable flag. A supplied okListener never sets it.
        if (okListener == null) {
            btnUpdate.setOnClickListener(
                    new UpdateNowClickListener(this, context, showType, handledFlag, DXalias, dlg));
        } else {
            btnUpdate.setTag(dlg);
            btnUpdate.setOnClickListener(okListener);
        }

        // For show types 1 and 2 with an empty alias, the cancel button is hidden;
        // showNormalUpdate passes a null alias, so its type 1 or 2 prompts have no cancel button.
        // Other types make button 1 the default only when cacheOnly is set.
        if (showType != 1 && showType != 2) {
            if (cacheOnly) {
                dlg.setDefaultButton(1);
            }
        } else {
            if (TextUtils.isEmpty(DXalias) && (showType == 1 || showType == 2)) {
                btnCancel.setVisibility(View.GONE);
            }
        }

        if (cancelListener == null) {
            btnCancel.setOnClickListener(new DismissClickListener2(this, dlg));
        } else {
            btnCancel.setTag(dlg);
            btnCancel.setOnClickListener(cancelListener);
        }

        // The dismiss listener records a dismissed stat unless the built-in update button was
        // pressed. It finishes the activity only when one was given, and showNormalUpdate passes
        // null here, so its prompts leave the activity open.
        dlg.setOnCancelListener(onCancelListener);
        dlg.setOnDismissListener(
                new UpdateDismissListener(this, handledFlag, context, DXalias, activity));

        dlg.show();

        UpdateUtils.recordUpdateStat(context, DXalias, false, true);
    }

    /**
     * Clears the field after dismissing, so a second call does nothing.
     */
    private void dismissChecking() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Results are dropped when no callback has been registered.
     */
    private void notifyCallback(int showType, boolean mark) {
        if (callback != null) {
            callback.onResult(showType, mark);
        }
    }

    /**
     * desc is parsed as JSON: diog_msg becomes the description, and diog_btn, held in a local
     * named DXalias, becomes the update-button text. Each stays empty if it could not be read, and
     * a missing diog_msg leaves both empty. The listeners get minSdkVer as their show type, and
     * the alias argument is null, so no per-alias stats are recorded.
     */
    public void showNormalUpdate(final Activity activity, int versionCode, String version,
                                 String desc, int minSdkVer,
                                 Map extras, boolean cacheOnly) {
        // Same early return as showNetworkError, for a finishing activity with a registered
        // callback.
        if (callback != null && activity.isFinishing()) {
            return;
        }

        dismissChecking();

        String name_version_size;
        String descText = "";
        String DXalias = "";
        String archiveSize = (String) extras.get("update-file-size");
        long size = UpdateUtils.parseArchiveSize(archiveSize);
        // If update-file-size parses to 0, parseArchiveSize substitutes 2,097,152 bytes before
        // formatting.
        name_version_size = activity.getString(R.string.update_msg_normal_update, version,
                SizeFormatter.formatSize(size));
        try {
            JSONObject config = new JSONObject(desc);
            descText = config.getString("diog_msg");
            DXalias = config.getString("diog_btn");
        } catch (JSONException e) {
        }

        showUpdateDialog(activity, null, null,
                name_version_size,
                descText, DXalias,
                R.drawable.update_cancle_icon,
                minSdkVer,
                cacheOnly,
                new UpdateNowAndExitListener(this, activity, minSdkVer, cacheOnly),
                new LaterClickListener(this, activity, minSdkVer),
                new UpdateCancelListener(this, activity, minSdkVer),
                null);
    }
}
