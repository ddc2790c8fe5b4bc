package ellanix;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Update item for a data file that is installed by copying the download into the files folder
 * (or a folder under it); its version reads 0 until one is stored.
 */
public class DataFileUpdater extends TimedConfigItem {
    private final String dirName;
    private final String fileName;

    /**
     * @param dirName the folder under the files folder, or null for the files folder itself
     */
    public DataFileUpdater(String key, String dirName, String fileName) {
        super(key);
        this.dirName = dirName;
        this.fileName = fileName;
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
            File dir = dirName == null ? context.getFilesDir() : new File(context.getFilesDir(), dirName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            AntiSpamFileUtils.copyFile(file, new File(dir, fileName));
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
