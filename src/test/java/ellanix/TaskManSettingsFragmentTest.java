package ellanix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TaskManSettingsFragmentTest {
    private Application app;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(TaskManSettingsFragment.class, "sharedPrefs", null);
        ReflectionHelpers.setStaticField(StatsReporter.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
    }

    /** The create-shortcut setting puts a boost shortcut to the launcher screen on the home screen. */
    @Test
    public void createShortcutInstallsTheBoostShortcut() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(host);
        content.setId(R.id.task_man_content);
        host.setContentView(content);
        TaskManSettingsFragment fragment = new TaskManSettingsFragment();
        host.getFragmentManager().beginTransaction().add(R.id.task_man_content, fragment).commit();
        host.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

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
