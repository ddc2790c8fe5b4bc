/*
 * Builds one instance of each of the thirteen database updaters and registers them with the
 * DbUpdateManager singleton, keyed by each item's key.
 */
package ellanix;

import android.content.Context;

public class DbRegistrar {

    public static void registerDbs(Context context) {
        TimedConfigItem[] dbs = new TimedConfigItem[]{
                new CallerIdDbUpdater(),
                new AntiSpamPhoneLabelUpdater(),
                new AntiSpamKeywordsUpdater(),
                new ClassifiedPublicPhoneUpdater(),
                new AntiSpamPhoneLocationUpdater(),
                new PhoneNumberDbUpdater(),
                new SmsTemplateDbUpdater(),
                new SystemWhitelistSetting(),
                new AppRiskDbUpdater(),
                new AntiSpamProfilesUpdater(),
                new AntiSpamNbcUpdater(),
                new AppTrashDbUpdater(),
                new LargeDirsDbUpdater()
        };
        // Only the first item per key is kept, so repeating this call changes nothing.
        DbUpdateManager.getInstance(context).registerDbs(dbs);
    }
}
