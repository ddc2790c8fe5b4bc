/*
 * Static logging helpers that format each message as "[module] message" and send it to Android's
 * log. warn and the three-argument error use one tag, and every other method uses a second tag.
 * The exception variants append the full stack trace after " Exception: ".
 */
package ellanix;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {

    /**
     * The first argument is the module or class and the second is the text; for example ("Net",
     * "down") gives "[Net] down".
     */
    private static final String MSG_FORMAT = "[%1$s] %2$s";

    private static final String LOG_TAG = "DX-Optimizer";

    private static final String TAG = "YhdsEngine";

    public static void debug(String module, String msg) {
        Log.d(TAG, formatMessage(module, msg));
    }

    public static void info(String module, String msg) {
        Log.i(TAG, formatMessage(module, msg));
    }

    public static void warn(String className, String msg) {
        String log = formatMessage(className, msg);
        Log.w(LOG_TAG, log);
    }

    public static void error(String className, String msg, Throwable e) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(msg);
        buffer.append(" Exception: ");
        buffer.append(stackTraceToString(e));
        String log = formatMessage(className, buffer.toString());
        Log.e(LOG_TAG, log);
    }

    public static void warnWithException(String module, String msg, Throwable ex) {
        Log.w(TAG, formatMessage(module, msg + " Exception: " + stackTraceToString(ex)));
    }

    public static void error(String module, String msg) {
        Log.e(TAG, formatMessage(module, msg));
    }

    public static void errorWithException(String module, String msg, Throwable ex) {
        Log.e(TAG, formatMessage(module, msg + " Exception: " + stackTraceToString(ex)));
    }

    private static String formatMessage(String className, String msg) {
        return String.format(MSG_FORMAT, className, msg);
    }

    /**
     * Prints the throwable's stack trace into an in-memory writer with a 1024-char initial buffer.
     * It expects a non-null throwable.
     */
    private static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter(1024);
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }
}
