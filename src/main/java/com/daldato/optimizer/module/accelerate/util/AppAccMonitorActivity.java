package com.daldato.optimizer.module.accelerate.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.AccForceStopFinishTask;
import ellanix.AccMonitorPresenter;
import ellanix.AccMonitorRefreshTask;
import ellanix.AppItem;
import ellanix.RunningServiceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * App monitor: lists the running apps marked for stopping (AccMonitorPresenter) and force-stops
 * them on the stop button. When none is left running, the screen closes.
 */
public class AppAccMonitorActivity extends Activity implements View.OnClickListener {
    private AccMonitorPresenter presenter;
    private ArrayAdapter<String> adapter;
    private Button stopButton;
    private boolean listShown;
    private final ArrayList<AppItem> shownApps = new ArrayList<AppItem>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showList();
            }
        }
    };

    public static Handler getHandler(AppAccMonitorActivity activity) {
        return activity.handler;
    }

    public static Context getContext(AppAccMonitorActivity activity) {
        return activity.getApplicationContext();
    }

    /**
     * The list needs a refresh once it has been shown and one of its apps no longer runs.
     */
    public static boolean needsRefresh(AppAccMonitorActivity activity, Context context) {
        if (!activity.listShown) {
            return false;
        }
        HashSet<String> running = getRunningPackages(context);
        Iterator it = activity.shownApps.iterator();
        while (it.hasNext()) {
            if (!running.contains(((AppItem) it.next()).packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the apps that no longer run; closes the screen when none is left.
     */
    public static void updateList(final AppAccMonitorActivity activity) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.showList();
                if (activity.shownApps.isEmpty()) {
                    new AccForceStopFinishTask(activity).run();
                }
            }
        });
    }

    private static HashSet<String> getRunningPackages(Context context) {
        HashSet<String> running = new HashSet<String>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = RunningServiceUtils.getRunningProcesses(am);
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pkgList != null) {
                    for (String pkg : info.pkgList) {
                        running.add(pkg);
                    }
                }
                running.add(info.processName);
            }
        }
        return running;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        listView.setId(R.id.acc_monitor_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        stopButton = new Button(this);
        stopButton.setId(R.id.acc_monitor_stop);
        stopButton.setText(R.string.acc_monitor_stop);
        stopButton.setEnabled(false);
        stopButton.setOnClickListener(this);
        root.addView(stopButton);
        setContentView(root);
        presenter = new AccMonitorPresenter(this, this);
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new AccMonitorRefreshTask(this).run();
    }

    @Override
    public void onClick(View v) {
        if (v == stopButton) {
            stopButton.setEnabled(false);
            AccMonitorPresenter.runUpdate(presenter);
        }
    }

    /**
     * Shows the presenter's apps that still run.
     */
    private void showList() {
        listShown = true;
        shownApps.clear();
        adapter.clear();
        HashSet<String> running = getRunningPackages(this);
        Iterator it = AccMonitorPresenter.getSelectedApps(presenter).iterator();
        while (it.hasNext()) {
            AppItem item = (AppItem) it.next();
            if (running.contains(item.packageName)) {
                shownApps.add(item);
                adapter.add(item.label != null ? item.label : item.packageName);
            }
        }
        adapter.notifyDataSetChanged();
        stopButton.setEnabled(!shownApps.isEmpty());
    }
}
