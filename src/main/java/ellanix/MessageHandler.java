package ellanix;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler (on the creating thread's looper unless one is given) that hands each message to its
 * owner, held weakly.
 * Nothing happens once the owner has been collected.
 */
public abstract class MessageHandler<T> extends Handler {
    private final WeakReference<T> ownerRef;

    public MessageHandler(T owner) {
        super();
        ownerRef = new WeakReference<T>(owner);
    }

    protected MessageHandler(T owner, Looper looper) {
        super(looper);
        ownerRef = new WeakReference<T>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        T owner = ownerRef.get();
        if (owner != null) {
            dispatchMessage(msg, owner);
        }
    }

    public abstract void dispatchMessage(Message msg, T owner);
}
