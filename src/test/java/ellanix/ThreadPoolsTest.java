package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Work handed to ThreadPools runs on pool threads, never on the main thread, even while the main
 * looper is not running; the priority forms run the task at the given priority.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadPoolsTest {

    private static final class Probe implements Runnable {
        final CountDownLatch done = new CountDownLatch(1);
        Thread thread;
        int priority;

        @Override
        public void run() {
            thread = Thread.currentThread();
            priority = thread.getPriority();
            done.countDown();
        }
    }

    @Test
    public void workRunsOffTheMainThread() throws Exception {
        Thread main = Looper.getMainLooper().getThread();
        Probe bkg = new Probe();
        Probe ui = new Probe();
        Probe prio = new Probe();
        ThreadPools.getInstance().executeBkg(bkg);
        ThreadPools.getInstance().executeUi(ui);
        ThreadPools.getInstance().executeBkgWithPriority(prio, 6);

        assertTrue(bkg.done.await(5, TimeUnit.SECONDS));
        assertTrue(ui.done.await(5, TimeUnit.SECONDS));
        assertTrue(prio.done.await(5, TimeUnit.SECONDS));
        assertNotSame(main, bkg.thread);
        assertNotSame(main, ui.thread);
        assertNotSame(main, prio.thread);
        assertEquals(6, prio.priority);
    }
}
