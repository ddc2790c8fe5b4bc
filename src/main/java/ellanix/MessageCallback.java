package ellanix;

import android.os.Message;

/**
 * The owner side of a UiHandler (or GuideHandler): receives the messages the handler gets.
 */
public interface MessageCallback {
    void onMessage(Message msg);
}
