/*
 * Runnable that shows a short toast saying the test server is in use. DebugToastHelper posts it to
 * the main looper when production mode is off.
 */
package ellanix;

import android.content.Context;
import android.widget.Toast;

final class TestServerToastTask implements Runnable {
    final Context ctx;

    TestServerToastTask(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void run() {
        Toast.makeText(ctx, "DX SDK test server used", Toast.LENGTH_SHORT).show();
    }
}
