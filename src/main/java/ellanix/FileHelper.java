package ellanix;

import java.io.File;

/**
 * File helpers for the data updaters: removes a merged update file once its rows are stored.
 */
public class FileHelper {

    /**
     * Deletes the file; returns false when it could not be deleted or did not exist.
     */
    public static boolean delete(File file) {
        return file.delete();
    }
}
