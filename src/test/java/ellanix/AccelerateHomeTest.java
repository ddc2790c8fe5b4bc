package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.opda.android.mainui.MainActivity;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.AboutActivity;
import com.daldato.optimizer.Shots;
import com.daldato.optimizer.floatwindow.QuickHelperSettingsActivity;
import com.daldato.optimizer.module.appmanager.appssearch.view.HorizontalListView;
import com.daldato.optimizer.module.feedback.FeedbackNewTopicActivity;
import com.daldato.optimizer.module.taskman.TaskManTabActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The boost home screen, opened as the launcher opens it (MainActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccelerateHomeTest {

    private Application app;

    @Before
    public void setUp() {
        app = ProcessManagerTest.freshSingletons();
        ActivityManager am = phoneMemory(app);
        ProcessManagerTest.install(app, "org.example.game", 10050, 0);
        ProcessManagerTest.install(app, "org.example.news", 10051, 0);
        shadowOf(am).setProcesses(Arrays.asList(
                ProcessManagerTest.process("org.example.game", 501, 10050, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                ProcessManagerTest.process("org.example.news", 502, 10051, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));
    }

    /** The home screen shows the gauge and the running apps. */
    @Test
    public void showsGaugeAndRunningApps() throws Exception {
        AccelerateActivity activity = open(new Intent());

        assertEquals(View.VISIBLE, activity.gaugeView.getVisibility());
        ListAdapter adapter = appList(activity).getAdapter();
        assertEquals(2, adapter.getCount());
        assertTrue(activity.startButton.isEnabled());
        assertEquals(activity.getString(R.string.superacc_add_2_whitelist), activity.accDesText.getText().toString());
        Shots.save(activity.getWindow().getDecorView(), "home.png");
    }

    /** Tapping an app puts it on the whitelist; tapping again takes it off. */
    @Test
    public void tapTogglesWhitelist() {
        AccelerateActivity activity = open(new Intent());
        HorizontalListView list = appList(activity);
        QuickHelperProcessAdapter adapter = (QuickHelperProcessAdapter) list.getAdapter();
        AppItem item = (AppItem) adapter.getItem(0);
        View cell = adapter.getView(0, null, list);

        adapter.onItemClick(list, cell, 0, 0);
        assertEquals(2, AppFilterManager.getInstance(app).getState(item.packageName));
        assertFalse(item.systemApp);
        assertEquals(1, activity.getSelectedItems().size());

        adapter.onItemClick(list, cell, 0, 0);
        assertEquals(-1, AppFilterManager.getInstance(app).getState(item.packageName));
        assertTrue(item.systemApp);
        assertEquals(2, activity.getSelectedItems().size());
    }

    /** With the accessibility service off, boost kills the selected apps and shows the result. */
    @Test
    public void boostKillsSelectedAppsAndShowsResult() throws Exception {
        AccelerateActivity activity = open(new Intent());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

        activity.startButton.performClick();
        assertEquals(activity.getString(R.string.superacc_cancel_btn), activity.startButton.getText().toString());
        settle(8, activity);

        // Each item leaves the list only after it went through the kill.
        assertEquals(0, activity.resultItems.size());
        assertTrue(Arrays.asList("org.example.game", "org.example.news").contains(
                shadowOf(am).getBackgroundPackage()));
        assertEquals(activity.getString(R.string.superacc_finish_btn), activity.startButton.getText().toString());
        assertEquals(View.VISIBLE, activity.resultLayout.getVisibility());
        // The two boosted apps give the freed-memory rate, not "nothing to boost".
        assertTrue(activity.resultText.getText().toString().matches("Up \\d+%!"));
        TextView tip = (TextView) activity.findViewById(R.id.superacc_res_driver);
        assertFalse(tip.getText().toString().isEmpty());
        Shots.save(activity.getWindow().getDecorView(), "home_result.png");
    }

    /**
     * The more-menu lists its screens and each entry opens its screen (the last one, the update
     * check, is SelfUpdateTest's).
     */
    @Test
    public void moreMenuOpensListedScreens() {
        AccelerateActivity activity = open(new Intent());
        Class<?>[] screens = { TaskManTabActivity.class, FeedbackNewTopicActivity.class,
                QuickHelperSettingsActivity.class, AboutActivity.class };
        for (int i = 0; i < screens.length; i++) {
            activity.userLayout.performClick();
            ViewGroup items = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
            assertEquals(5, items.getChildCount());
            items.getChildAt(i).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    /** The float window's intent opens the same home screen. */
    @Test
    public void floatWindowIntentOpensHomeScreen() {
        Intent intent = new Intent();
        intent.putExtra("extra_via_float_window", true);
        AccelerateActivity activity = open(intent);
        assertNotNull(activity.findViewById(R.id.gauge_view));
        assertEquals(2, appList(activity).getAdapter().getCount());
    }

    /** Recommendation data without apps leaves the result screen without a recommended app. */
    @Test
    public void emptyRecommendationsShowNoApp() {
        AccelerateActivity activity = open(new Intent());
        NetSwitchPrefs.setSuperAccDataShowCount(app, 0);
        NetSwitchPrefs.setSuperAccDownloadData(app, "{\"recommendations\":[]}");
        activity.checkRecommendation();
        settle(1, activity);
        assertEquals("", ((TextView) activity.findViewById(R.id.super_rec_des)).getText().toString());
    }

    /** Back with the recommendation box checked on mobile data asks first instead of closing. */
    @Test
    public void backWithRecommendationCheckedAsksFirst() {
        AccelerateActivity activity = open(new Intent());
        ((CheckBox) activity.findViewById(R.id.super_rec_stat)).setChecked(true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private AccelerateActivity open(Intent intent) {
        intent.setClass(app, MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle(5, activity);
        return activity;
    }

    /**
     * Lets the worker threads post their results and runs the main looper on. The gauge's loading
     * line is stopped each step: its thread redraws every 3 ms and would flood the paused looper.
     */
    private static void settle(int seconds, AccelerateActivity activity) {
        for (int i = 0; i < seconds * 10; i++) {
            activity.gaugeView.stopLoading();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The host reports no memory; the home screen divides by the total, so a phone's figures are set. */
    static ActivityManager phoneMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.availMem = 900L * 1024 * 1024;
        mem.totalMem = 2048L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(mem);
        return am;
    }

    private static HorizontalListView appList(AccelerateActivity activity) {
        return (HorizontalListView) activity.findViewById(R.id.app_list_acc);
    }
}
