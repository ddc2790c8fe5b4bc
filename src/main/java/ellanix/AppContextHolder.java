package ellanix;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Holds the application context, set by the Application's onCreate, for code that has no context
 * of its own; also posts to the main thread and shows toasts with it.
 */
public class AppContextHolder {
    private static Context context;
    private static Handler mainHandler;

    public static void init(Application app) {
        context = app.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Runs the task on the main thread.
     */
    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    public static void showToast(int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void showToast(String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
