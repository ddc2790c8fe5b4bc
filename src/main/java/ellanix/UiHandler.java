package ellanix;

import android.os.Looper;
import android.os.Message;

/**
 * A Handler on the main looper that forwards each message to its MessageCallback's onMessage.
 */
public class UiHandler extends MessageHandler<MessageCallback> {

    public UiHandler(MessageCallback callback) {
        super(callback, Looper.getMainLooper());
    }

    @Override
    public void dispatchMessage(Message msg, MessageCallback callback) {
        callback.onMessage(msg);
    }
}
