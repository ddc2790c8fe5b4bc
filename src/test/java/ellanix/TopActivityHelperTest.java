package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.util.Pair;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopActivityHelperTest {

    /** The home monitor and float window take the foreground-importance process as the top app. */
    @Test
    public void topPackageIsTheForegroundProcess() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(
                process("com.example.background", RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.launcher", RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));

        Pair<String, String> top = TopActivityHelper.getTopActivityPair(am);

        assertEquals("com.example.launcher", top.first);
        assertNull(top.second);
    }

    private static RunningAppProcessInfo process(String pkg, int importance) {
        RunningAppProcessInfo info = new RunningAppProcessInfo(pkg, 1, new String[] { pkg });
        info.importance = importance;
        return info;
    }
}
