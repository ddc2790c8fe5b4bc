package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * LocalBroadcaster, amo and LocalBroadcastHelper are now one bus. HomeMonitorService sends
 * ENTER_HOME (formerly through LocalBroadcaster) and QuickHeplerFloatWindow registers for it
 * (through LocalBroadcastHelper); those two files do not compile yet, so their call forms are used
 * here directly: the receiver gets the matching intent on the main looper, and only while it is
 * registered.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalBroadcastHelperTest {

    @Test
    public void broadcastReachesMatchingReceiverOnMainLooper() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> received = new ArrayList<String>();
        final List<Boolean> onMain = new ArrayList<Boolean>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction());
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        };
        LocalBroadcastHelper.getInstance(context).registerReceiver(receiver,
                new IntentFilter("com.daldato.optimizer.action.ENTER_HOME"));

        // Sent from a worker thread, as HomeMonitorService's checks and the accessibility
        // service do.
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                Context app = RuntimeEnvironment.getApplication();
                LocalBroadcastHelper.getInstance(app).sendBroadcast(
                        new Intent("com.daldato.optimizer.action.ENTER_HOME"));
                LocalBroadcastHelper.getInstance(app).sendBroadcast(
                        new Intent("com.daldato.optimizer.action.EXIT_HOME"));
            }
        });
        sender.start();
        sender.join();
        assertTrue(received.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals("com.daldato.optimizer.action.ENTER_HOME", received.get(0));
        assertTrue(onMain.get(0));

        LocalBroadcastHelper.getInstance(context).unregisterReceiver(receiver);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(
                new Intent("com.daldato.optimizer.action.ENTER_HOME"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }
}
