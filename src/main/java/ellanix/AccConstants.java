package ellanix;

import java.io.File;

/**
 * Constants of the recommended-app downloads.
 */
public class AccConstants {
    /**
     * Where recommended and predownloaded APKs are saved: a folder on the SD card.
     */
    public static final String DOWNLOAD_DIR = new File(StorageUtils.getExternalSdcardPath(),
            "dxopt/download").getAbsolutePath();
}
