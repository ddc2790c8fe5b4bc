package ellanix;

import android.content.Context;

import java.io.File;

/**
 * Update item for the "apptrash" data: the app-trash rules. The download is a zip holding
 * ye_app_trash.db, unpacked over the installed copy. Its version is that of the installed rules
 * (the bundled ones until an update is stored).
 */
public class AppTrashDbUpdater extends TimedConfigItem {

    public AppTrashDbUpdater() {
        super("apptrash");
    }

    @Override
    public int getVersion(Context context) {
        return AppTrashDbOpenHelper.getDbVersion(context);
    }

    @Override
    public void setVersion(Context context, int version) {
        TrashPrefs.setAppTrashDbVersion(context, version);
    }

    @Override
    public int getLatestVersion(Context context) {
        return 6;
    }

    /**
     * The bundled rules are put in place first, so that they are not unpacked again over the
     * update later.
     */
    @Override
    public boolean installFile(Context context, File file) {
        AppTrashDbOpenHelper.checkAndCopyDb(context);
        return AppTrashDbOpenHelper.updateDb(context, file);
    }
}
