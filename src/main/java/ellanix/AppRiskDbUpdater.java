package ellanix;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Update item for the "app_risk" data: the apps known to be risky. It installs the downloaded file
 * as files/app_risk.db, and its version reads 0 until one is stored.
 */
public class AppRiskDbUpdater extends TimedConfigItem {

    public AppRiskDbUpdater() {
        super("app_risk");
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
            File dbFile = new File(context.getFilesDir(), "app_risk.db");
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
