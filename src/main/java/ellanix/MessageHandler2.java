/*
 * Handler that runs async-task callbacks sent as messages. what 1 passes the first of
 * holder.params to ModernAsyncTask.a, what 2 passes the whole array to the task's a method, and
 * any other code is ignored.
 */
package ellanix;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ModernAsyncTask;

public class MessageHandler2 extends Handler {

	private MessageHandler2() {
		super();
	}

	public MessageHandler2(ConstructorMarker marker) {
		this();
	}

	@Override
	public void handleMessage(Message message) {
		// Every message must carry an AsyncTaskHolder in obj, or the cast throws
		// ClassCastException.
		AsyncTaskHolder holder = (AsyncTaskHolder) message.obj;
        switch (message.what) {
            case 1:
                ModernAsyncTask.a(holder.task, holder.params[0]);
                break;
            case 2:
                holder.task.a(holder.params);
                break;
        }
	}

}
