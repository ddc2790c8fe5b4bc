package com.daldato.optimizer.module.taskman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ellanix.AppFilterManager;
import ellanix.AppInfoManager;
import ellanix.LocalBroadcastHelper;
import ellanix.ProcessManagerTest;

@RunWith(RobolectricTestRunner.class)
public class TaskManTabActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = ProcessManagerTest.freshSingletons();
        // The lists load in AsyncTasks: run their background part at once.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * The protected list shows the protected app; the select list adds another, which the
     * protected list then shows too.
     */
    @Test
    public void protectedListShowsProtectedAppsAndAddsOneFromTheSelectList() {
        install("org.example.game", "Game", 10050);
        install("org.example.news", "News", 10051);
        AppFilterManager.getInstance(app).setState("org.example.game", 2);
        final List<String> added = new ArrayList<String>();
        LocalBroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                added.add(intent.getStringExtra("whitelist_pkgname"));
            }
        }, new IntentFilter("action.acc.whitelist.add"));

        Intent open = new Intent(app, TaskManTabActivity.class)
                .putExtra("fragment_name", "ProtectedList")
                .putExtra("protected_direct_finish", true);
        TaskManTabActivity activity = Robolectric.buildActivity(TaskManTabActivity.class, open).setup().get();
        idle();
        assertEquals(Arrays.asList("Game"), appNames(activity));

        activity.findViewById(R.id.go_white_list).findViewById(R.id.button).performClick();
        idle();
        assertEquals("Add protected apps", titleOf(activity));
        assertEquals(Arrays.asList("News"), appNames(activity));
        View newsRow = rowOf(activity, 0);
        newsRow.findViewById(R.id.protected_process_addbtn).performClick();
        idle();
        assertEquals(View.VISIBLE, newsRow.findViewById(R.id.protected_process_added).getVisibility());
        assertEquals(Arrays.asList("org.example.news"), added);

        activity.onBackPressed();
        idle();
        assertEquals("Protected apps", titleOf(activity));
        List<String> names = appNames(activity);
        assertTrue(names.contains("Game"));
        assertTrue(names.contains("News"));
    }

    /** A protected app that is uninstalled leaves the protected list. */
    @Test
    public void uninstalledProtectedAppLeavesTheList() {
        install("org.example.game", "Game", 10050);
        AppFilterManager.getInstance(app).setState("org.example.game", 2);
        // The app's start watches the package broadcasts.
        AppInfoManager.getInstance(app).init();
        Intent open = new Intent(app, TaskManTabActivity.class).putExtra("fragment_name", "ProtectedList");
        TaskManTabActivity activity = Robolectric.buildActivity(TaskManTabActivity.class, open).setup().get();
        idle();
        assertEquals(Arrays.asList("Game"), appNames(activity));

        shadowOf(app.getPackageManager()).deletePackage("org.example.game");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.game")));
        idle();
        assertEquals(new ArrayList<String>(), appNames(activity));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String titleOf(TaskManTabActivity activity) {
        return ((TextView) activity.findViewById(R.id.titlebar).findViewById(R.id.title)).getText().toString();
    }

    private static View rowOf(TaskManTabActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.tk_protected_list_view);
        return list.getAdapter().getView(position, null, list);
    }

    /** The app names in the shown list's rows (section headers left out). */
    private static List<String> appNames(TaskManTabActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.tk_protected_list_view);
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.protected_process_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private void install(String packageName, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
