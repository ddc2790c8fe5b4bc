package ellanix;

import android.content.Context;

import java.io.File;

/**
 * Update item for the "largedirs" data: the names and descriptions of the folders known to grow
 * large. The download is the database file itself and replaces the installed ye_largedirs.db. Its
 * version reads 0 until the bundled database has been installed.
 */
public class LargeDirsDbUpdater extends TimedConfigItem {

    public LargeDirsDbUpdater() {
        super("largedirs");
    }

    @Override
    public int getVersion(Context context) {
        return TrashPrefs.getLargeDirsDbVersion(context);
    }

    @Override
    public void setVersion(Context context, int version) {
        TrashPrefs.setLargeDirsDbVersion(context, version);
    }

    @Override
    public int getLatestVersion(Context context) {
        return 1;
    }

    /**
     * The bundled database is put in place first, so that it is not copied again over the update
     * later.
     */
    @Override
    public boolean installFile(Context context, File file) {
        LargeDirDbHelper.checkAndCopyDb(context);
        return LargeDirDbHelper.replaceDb(context, file);
    }
}
