/*
 * Config item for the "antispam_nbc" database: three-hour expiry, version kept in DbConfigPrefs
 * with default 201408250, install through AntiSpamNbcManager, always enabled, and setting changes
 * written to the updated flag.
 */
package ellanix;

import android.content.Context;

import java.io.File;

public class AntiSpamNbcUpdater extends TimedConfigItem {

    public AntiSpamNbcUpdater() {
        super("antispam_nbc");
        expireMillis = 10800000L;
    }

    @Override
    public int getVersion(Context context) {
        return DbConfigPrefs.getPrefInt(context, key, 201408250);
    }

    @Override
    public void setVersion(Context context, int version) {
        DbConfigPrefs.setPrefInt(context, key, version);
    }

    @Override
    public int getLatestVersion(Context context) {
        // A constant 2, whatever version is stored.
        return 2;
    }

    @Override
    public boolean installFile(Context context, File file) {
        return AntiSpamNbcManager.getInstance(context).installNbcDb(file);
    }

    @Override
    public boolean isEnabled(Context context) {
        return true;
    }

    @Override
    public void onSettingChanged(Context context, boolean enabled) {
        AntiSpamPrefs.getInstance(context).setNbcDataUpdated(enabled);
    }

}
