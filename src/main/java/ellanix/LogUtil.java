package ellanix;

import android.util.Log;

/**
 * Logger of the hybrid web page and its plugins. Messages below the level set by the page
 * (android.util.Log priorities, errors only until setLevel is called) are dropped.
 */
public class LogUtil {

    private static int level = Log.ERROR;

    /**
     * Sets the lowest android.util.Log priority that is written, e.g. Log.DEBUG.
     */
    public static void setLevel(int logLevel) {
        level = logLevel;
    }

    private static boolean isLoggable(int priority) {
        return priority >= level;
    }

    public static void debug(String tag, String msg) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }

    /**
     * The message is built with String.format from the pattern and its arguments.
     */
    public static void debug(String tag, String format, Object... args) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, String.format(format, args));
        }
    }

    public static void info(String tag, String format, Object... args) {
        if (isLoggable(Log.INFO)) {
            Log.i(tag, String.format(format, args));
        }
    }

    public static void warn(String tag, String msg) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, msg);
        }
    }

    public static void warn(String tag, String format, Object... args) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, String.format(format, args));
        }
    }

    public static void error(String tag, String msg) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String format, Object... args) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, String.format(format, args));
        }
    }

    public static void errorWithCause(String tag, String msg, Throwable cause) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, msg, cause);
        }
    }
}
