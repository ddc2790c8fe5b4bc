/*
 * Config item for "classified_public_phone": three-hour expiry, stored version defaulting to
 * 201410131, latest version 1, files handed to PublicPhoneNumberDataUpdateManager.
 */
package ellanix;

import android.content.Context;

import java.io.File;

public class ClassifiedPublicPhoneUpdater extends TimedConfigItem {

    public ClassifiedPublicPhoneUpdater() {
        super("classified_public_phone");
        expireMillis = 10800000L;
    }

    @Override
    public int getVersion(Context context) {
        return DbConfigPrefs.getPrefInt(context, key, 201410131);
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
        return PublicPhoneNumberDataUpdateManager.getInstance(context).updateFromFile(file);
    }
}
