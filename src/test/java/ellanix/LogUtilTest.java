package ellanix;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    @After
    public void restoreLevel() {
        LogUtil.setLevel(Log.ERROR);
    }

    @Test
    public void messagesBelowTheLevelSetByThePageAreDropped() {
        LogUtil.debug("PageLog", "hidden");
        LogUtil.error("PageLog", "%s: Line %d : %s", "index.html", 7, "boom");
        assertEquals(1, ShadowLog.getLogsForTag("PageLog").size());
        assertEquals("index.html: Line 7 : boom", ShadowLog.getLogsForTag("PageLog").get(0).msg);

        LogUtil.setLevel(Log.DEBUG);
        LogUtil.debug("PageLog", "shown");
        assertEquals(2, ShadowLog.getLogsForTag("PageLog").size());
        assertEquals("shown", ShadowLog.getLogsForTag("PageLog").get(1).msg);
    }
}
