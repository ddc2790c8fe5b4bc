/*
 * Config item for phone-location data under "antispam_phonelocation": one-day expiry, stored
 * version defaulting to 201403200, latest version 1, files installed by
 * PhoneLocationDataUpdateManager. isEnabled and onSettingChanged are inherited from
 * TimedConfigItem.
 */
package ellanix;

import android.content.Context;

import java.io.File;

public class AntiSpamPhoneLocationUpdater extends TimedConfigItem {

    public AntiSpamPhoneLocationUpdater() {
        super("antispam_phonelocation");
        expireMillis = 86400000L;
    }

    @Override
    public int getVersion(Context context) {
        return DbConfigPrefs.getPrefInt(context, key, 201403200);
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
        return PhoneLocationDataUpdateManager.getInstance(context).updateFromFile(file);
    }

}
