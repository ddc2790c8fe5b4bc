/*
 * Main-looper handler that AntiSpamCallManager creates per blocked call; when the delayed message
 * arrives, it deletes that number's stored log rows.
 */
package ellanix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DeleteCallLogHandler extends Handler {
    final Context context;
    final String  number;

    DeleteCallLogHandler(Looper looper, Context context, String number) {
        super(looper);
        this.context = context;
        this.number = number;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored; the number comes from the field, not from msg.obj.
        if (msg.what == 10001) {
            AntiSpamCallManager.deleteBlockedCallFromLog(context, number);
        }
    }
}
