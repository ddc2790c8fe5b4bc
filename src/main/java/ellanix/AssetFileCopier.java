/*
 * Copies one bundled asset into the app's private files directory under the same relative name, so
 * later code can open it as an ordinary file. Failures are logged rather than thrown, and nothing
 * happens when the files directory is unavailable.
 */
package ellanix;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetFileCopier {

    private static final boolean DEBUG = Config2.debugMode;

    public static void copyAssetToFiles(Context context, String assetFile) {

        File baseDir = context.getFilesDir();
        if (baseDir != null) {
            // The target keeps the asset's name: asset "x.db" becomes <filesDir>/x.db.
            String targetFile = baseDir.getAbsolutePath() + "/" + assetFile;

            File targetFileName = new File(targetFile);

            if (DEBUG) {
                Logger.debug("ConfigUtils", "start to copy file: " + assetFile);
            }

            InputStream is = null;
            try {
                is = context.getAssets().open(assetFile);
                IoUtils.copyStream(is, targetFileName);

            } catch (IOException e) {
                Logger.error("ConfigUtils", "fail to copy file: " + assetFile + " for " + e);

            } finally {
                // The input stream is closed whether or not the copy succeeded; a close failure is
                // only printed.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }
}
