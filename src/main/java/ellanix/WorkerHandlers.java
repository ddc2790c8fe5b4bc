package ellanix;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One worker thread with a looper, shared by the callers that need delayed or observer work off
 * the main thread.
 */
public class WorkerHandlers {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("WorkerHandlers");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        getHandler().postDelayed(task, delayMillis);
    }
}
