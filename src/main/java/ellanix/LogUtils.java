package ellanix;

import android.content.Context;

import java.io.File;

/**
 * Reads back the error log that ErrorReporter keeps.
 */
public class LogUtils {

    /**
     * The whole error log, or null when nothing was reported.
     */
    public static String getLog(Context context) {
        return IoUtils.readFile(new File(context.getFilesDir(), ErrorReporter.LOG_FILE).getPath());
    }
}
