package ellanix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * showNotification posts through the main process's notification service, off the caller's
 * thread; cancelNotification takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MainProcessServiceTest.bindMainProcessService(app);
    }

    @Test
    public void aShownNotificationIsPostedAndCancelled() throws Exception {
        ShadowNotificationManager nm = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        NotificationConfig config = new NotificationConfig(0, "ticker", "Title", "Message", null, 42);

        NotificationHelper.showNotification(app, config);
        // posted from a pool thread
        for (int i = 0; i < 500 && nm.size() == 0; i++) {
            Thread.sleep(20);
        }

        assertEquals(1, nm.size());
        Notification posted = nm.getNotification(42);
        assertEquals("ticker", posted.tickerText.toString());
        assertEquals(Notification.FLAG_AUTO_CANCEL, posted.flags & Notification.FLAG_AUTO_CANCEL);

        NotificationHelper.cancelNotification(app, 42);
        assertEquals(0, nm.size());
    }
}
