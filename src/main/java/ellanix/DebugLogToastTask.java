/*
 * Runnable that shows a short toast announcing debug logging. DebugToastHelper posts it to the
 * main looper, because a toast needs a looper thread.
 */
package ellanix;

import android.content.Context;
import android.widget.Toast;

final class DebugLogToastTask implements Runnable {
    final Context ctx;

    DebugLogToastTask(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void run() {
        Toast.makeText(ctx, "DX SDK debug log enabled", Toast.LENGTH_SHORT).show();
    }
}
