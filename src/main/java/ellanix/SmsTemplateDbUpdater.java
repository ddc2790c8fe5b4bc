package ellanix;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Update item for the "antispam_smstemplate" data: the text templates of known spam messages. It
 * installs the downloaded file as files/ye_antispam/sms_template.db, and its version reads 0 until
 * one is stored.
 */
public class SmsTemplateDbUpdater extends TimedConfigItem {

    public SmsTemplateDbUpdater() {
        super("antispam_smstemplate");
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

    /**
     * Replaces the installed copy and deletes the download; false when the copy fails, and the
     * download then stays.
     */
    @Override
    public boolean installFile(Context context, File file) {
        try {
            File dbFile = new File(context.getFilesDir() + "/ye_antispam/", "sms_template.db");
            if (!dbFile.getParentFile().exists()) {
                dbFile.getParentFile().mkdirs();
            }
            AntiSpamFileUtils.copyFile(file, dbFile);
            file.delete();
            return true;
        } catch (IOException e) {
            if (Config2.debugMode) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
