package ellanix;

import android.os.Environment;

/**
 * State and paths of the SD card (the primary shared storage).
 */
public class StorageUtils {

    /**
     * True when the SD card is mounted for reading and writing, so downloads can be stored and
     * apps installed on it can run.
     */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The path of the primary shared storage.
     */
    public static String getExternalSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The path of the built-in SD card: the primary shared storage when it cannot be removed,
     * else null.
     */
    public static String getInternalSdcardPath() {
        if (Environment.isExternalStorageRemovable()) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
