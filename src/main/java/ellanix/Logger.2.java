package ellanix;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
    private static final String TAG = "YhdsEngine";

    public static void debug(String module, String msg) {
        Log.d(TAG, formatMessage(module, msg));
    }

    public static void info(String module, String msg) {
        Log.i(TAG, formatMessage(module, msg));
    }

    /**
     * Print log message of warn level.
     */
    public static void warn(String module, String msg) {
        Log.w(TAG, formatMessage(module, msg));
    }

    public static void warnWithException(String module, String msg, Throwable ex) {
        Log.w(TAG, formatMessage(module, msg + " Exception: " + stackTraceOf(ex)));
    }

    public static void error(String module, String msg) {
        Log.e(TAG, formatMessage(module, msg));
    }

    public static void errorWithException(String module, String msg, Throwable ex) {
        Log.e(TAG, formatMessage(module, msg + " Exception: " + stackTraceOf(ex)));
    }

    private static String formatMessage(String module, String msg) {
        return "[" + module + "] " + msg;
    }

    private static String stackTraceOf(Throwable e) {
        StringWriter sw = new StringWriter(1024);
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }
}
