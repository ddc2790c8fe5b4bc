package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.opda.android.mainui.MainActivity;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.module.taskman.TaskManTabActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TaskManSettingsFragmentTest {
    private Application app;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(TaskManSettingsFragment.class, "sharedPrefs", null);
        ReflectionHelpers.setStaticField(StatsReporter.class, "instance", null);
        app = ProcessManagerTest.freshSingletons();
    }

    /**
     * Opened from the home screen (more-menu, Whitelist, the title bar's settings): a switch row
     * stores its setting, and the create-shortcut row puts a boost shortcut to the launcher screen
     * on the home screen.
     */
    @Test
    public void openedFromTheWhitelistItsRowsWork() {
        AccelerateHomeTest.phoneMemory(app);
        AccelerateActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.gaugeView.stopLoading();
        home.userLayout.performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        Activity host = Robolectric.buildActivity(TaskManTabActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        host.findViewById(R.id.settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.tk_settings_title),
                ((TextView) host.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.settings).getVisibility());

        assertTrue(SuperAccPrefs.isKillByAppExit(app));
        host.findViewById(R.id.pref_kill_app_by_app_exit).performClick();
        assertFalse(SuperAccPrefs.isKillByAppExit(app));

        host.findViewById(R.id.pref_create_shortcut).performClick();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals(app.getString(R.string.tk_shortcut_name), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("cn.com.opda.android.mainui.MainActivity", launch.getComponent().getClassName());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(app.getString(R.string.acc_create_shortcut), toast.getText().toString());
    }
}
