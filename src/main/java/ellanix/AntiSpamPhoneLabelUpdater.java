/*
 * Config item for the phone-label data under "antispam_phonelabel": three-hour expiry, stored
 * version defaulting to 0, files installed by PhoneLabelDataUpdateManager. Setting changes write
 * the label-updated flag.
 */
package ellanix;

import android.content.Context;

import com.daldato.optimizer.engine.impl.LibModuleConfigs;

import java.io.File;

public class AntiSpamPhoneLabelUpdater extends TimedConfigItem {

    public AntiSpamPhoneLabelUpdater() {
        super("antispam_phonelabel");
        expireMillis = 10800000L;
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
        return PhoneLabelDataUpdateManager.getInstance(context).updateFromFile(file);
    }

    @Override
    public boolean isEnabled(Context context) {
        // Reports a stats event when the module for this key is supported, but returns true either
        // way.
        if (LibModuleConfigs.getInstance(context).isModuleSupported(LibModuleConfigs
                .getModuleId(key))) {
            StatsReporter2.getInstance(context).reportEvent("label_update",
                    "new_version_available", 1);
        }

        return true;

    }

    @Override
    public void onSettingChanged(Context context, boolean enabled) {
        AntiSpamPrefs.getInstance(context).setLabelDataUpdated(enabled);
    }

}
