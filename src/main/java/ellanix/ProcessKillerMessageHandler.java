/*
 * Holds static helpers. Message 1 passes its two int arguments to
 * TaskKillerScheduler.notifyKillResult, any other code is only logged, and showGoodToast shows a
 * short toast from tk_process_good_toast.
 */
package ellanix;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mobilesecurity.accelerate.R;

public class ProcessKillerMessageHandler {

	public static void handleMessage(Context context, Message msg) {
		switch (msg.what) {
		case 1:
			TaskKillerScheduler.notifyKillResult(context, msg.arg1, msg.arg2);
			break;

		default:
			Logger.debug("ProcessKiller", "Bad message: " + msg.what);
			break;
		}

	}

	public static void showGoodToast(Context context) {
		Toast.makeText(context, context.getString(R.string.tk_process_good_toast), Toast.LENGTH_SHORT)
		.show();
	}

}
