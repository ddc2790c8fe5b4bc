/*
 * Config item for "antispam_profiles": one-day expiry, stored version defaulting to 0, latest
 * version 1, install through AntiSpamProfilesManager.
 */
package ellanix;

import android.content.Context;

import java.io.File;

public class AntiSpamProfilesUpdater extends TimedConfigItem {

    public AntiSpamProfilesUpdater() {
        super("antispam_profiles");
        expireMillis = 86400000L;
    }

    @Override
    public int getVersion(Context context) {
        return DbConfigPrefs.getPrefInt(context, key, 0);
    }

    @Override
    public void setVersion(Context context, int version) {
        DbConfigPrefs.setPrefInt(context, key, version);
    }

    @Override
    public int getLatestVersion(Context context) {
        return 1;
    }

    @Override
    public boolean installFile(Context context, File file) {
        return AntiSpamProfilesManager.getInstance(context).installProfileDb(file);
    }

}
