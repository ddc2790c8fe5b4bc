package ellanix;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    private Application app;

    @Before
    public void freshSingletons() throws Exception {
        // The singletons outlive a test's Application; each test starts them on its own.
        for (Class<?> c : new Class<?>[] { StatsReporter.class, StatsSender.class }) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
    }

    /** No stats server is named: app and engine events are counted in the local "stats" file. */
    @Test
    public void eventsAreCountedLocally() throws Exception {
        StatsReporter.getInstance(app).reportEvent("rs_rec", "rs_rec_sw", 1);
        StatsReporter.getInstance(app).count("rs_rec", "rs_rec_sw", 1);
        StatsReporter.getInstance(app).reportJson("coordinate_stats", new JSONObject().put("x", 3));
        StatsSender.getInstance(app).reportEvent("ye_trash", "tr_aca", Integer.valueOf(1));
        StatsReporter.getInstance(app).flush();

        SharedPreferences prefs = app.getSharedPreferences("stats", 0);
        assertEquals(2L, prefs.getLong("rs_rec/rs_rec_sw", 0L));
        assertEquals(1L, prefs.getLong("coordinate_stats/{\"x\":3}", 0L));
        assertEquals(1L, prefs.getLong("ye_trash/tr_aca", 0L));
    }
}
