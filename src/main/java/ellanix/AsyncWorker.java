/*
 * Lazily creates one process-wide HandlerThread and a Handler bound to its looper; getInstance
 * uses double-checked locking on the volatile field so the thread starts at most once.
 */
package ellanix;

import android.os.Handler;
import android.os.HandlerThread;

class AsyncWorker {

    private HandlerThread thread;
    private Handler handler;
    private volatile static AsyncWorker instance;

    private AsyncWorker() {
        thread = new HandlerThread("MPAsyncHandler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static AsyncWorker getInstance() {
        if(instance == null) {
            synchronized (AsyncWorker.class) {
                if(instance == null) {
                    instance = new AsyncWorker();
                }
            }
        }
        return instance;
    }
}
