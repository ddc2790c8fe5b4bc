package ellanix;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the errors that any process of the app reports (MainProcessStub.writeData) in one local
 * log file, files/error.log; no server is named, so nothing is sent. LogUtils reads it back.
 */
public class ErrorReporter {

    static final String LOG_FILE = "error.log";

    private static ErrorReporter instance;

    private final Context context;

    private ErrorReporter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ErrorReporter getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorReporter(context);
        }
        return instance;
    }

    /**
     * Appends the time and the stack trace of error to the log file.
     */
    public synchronized void reportError(Throwable error) {
        PrintStream out = null;
        try {
            out = new PrintStream(new FileOutputStream(new File(this.context.getFilesDir(), LOG_FILE), true),
                    false, "UTF-8");
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            error.printStackTrace(out);
        } catch (IOException e) {
            Logger.warn("ErrorReporter", "cannot write the error log: " + e);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
