package ellanix;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zipped database (such as ye_app_trash.db, which ships zipped) into a directory.
 */
public class DbExtractor {

    /**
     * Writes each file of the zip into destDir under its own file name, replacing what is there,
     * and closes the stream.
     *
     * @return true when the zip was read to its end and held at least one file
     */
    public static boolean extract(Context context, InputStream zip, String destDir) {
        ZipInputStream zis = new ZipInputStream(zip);
        boolean extracted = false;
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the base name is used, so an entry cannot point outside destDir.
                File out = new File(destDir, new File(entry.getName()).getName());
                IoUtils.copyStream(zis, out);
                extracted = true;
            }
            return extracted;
        } catch (IOException e) {
            Logger.warnWithException("DbExtractor", "failed to extract into " + destDir, e);
            return false;
        } finally {
            IoUtils.close(zis);
        }
    }
}
