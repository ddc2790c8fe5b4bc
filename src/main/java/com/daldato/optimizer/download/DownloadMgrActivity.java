package com.daldato.optimizer.download;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.common.ui.view.PinnedHeaderListView;
import com.daldato.optimizer.ui.DXLoadingInside;

import ellanix.AppEvent;
import ellanix.AppEventListener;
import ellanix.AppInfoManager;
import ellanix.BaseActivity;
import ellanix.DownloadItem;
import ellanix.DownloadItemListener;
import ellanix.DownloadListLoader;
import ellanix.DownloadManager;
import ellanix.DownloadMgrAdapter;
import ellanix.DownloadNotifier;
import ellanix.EmptyListObserver;
import ellanix.InstallResultReceiver;
import ellanix.MessageCallback;
import ellanix.OverlayLifecycle;
import ellanix.TapActionPopup;
import ellanix.ThreadPools;
import ellanix.TitleBarHelper;
import ellanix.UiHandler;

import java.util.ArrayList;

/**
 * The download manager (layout download_mgr): the downloads of the download service in two
 * sections, the ongoing ones (waiting, running, paused or failed) with their progress, and the
 * finished ones with their install state. A row's button and the popup of a tapped row pause,
 * resume, delete, install or open its download (DownloadMgrAdapter). DownloadListLoader loads the
 * list off the main thread (messages 1000 progress, 1001 the lists); the ongoing rows then follow
 * their downloads (DownloadItemListener, called on the download service's thread), and the install
 * broadcasts (InstallResultReceiver) and package changes (AppInfoManager) update the finished rows.
 */
public class DownloadMgrActivity extends BaseActivity implements DownloadItemListener,
        MessageCallback, OverlayLifecycle, AdapterView.OnItemClickListener, AppEventListener {

    private static final int MSG_LOAD_PROGRESS = 1000;
    private static final int MSG_LOADED = 1001;
    private static final int MSG_LOAD_FAILED = 1002;
    private static final int MSG_STATUS = 1003;
    private static final int MSG_FINISHED = 1004;

    private final Handler handler = new UiHandler(this);
    private DownloadManager downloader;
    private DownloadMgrAdapter adapter;
    private DXLoadingInside loadingView;
    private PinnedHeaderListView listView;
    private View emptyView;
    private View emptyHintView;
    private InstallResultReceiver installResultReceiver;

    public static DownloadMgrAdapter getAdapter(DownloadMgrActivity activity) {
        return activity.adapter;
    }

    public static DownloadManager getDownloader(DownloadMgrActivity activity) {
        return activity.downloader;
    }

    public static Handler getHandler(DownloadMgrActivity activity) {
        return activity.handler;
    }

    /**
     * The download service could not be reached: the screen shows that there is nothing to list.
     */
    public static void onLoadFailed(DownloadMgrActivity activity) {
        activity.handler.sendEmptyMessage(MSG_LOAD_FAILED);
    }

    public static PinnedHeaderListView getDownloadListView(DownloadMgrActivity activity) {
        return activity.listView;
    }

    public static View getEmptyView(DownloadMgrActivity activity) {
        return activity.emptyView;
    }

    public static View getEmptyHintView(DownloadMgrActivity activity) {
        return activity.emptyHintView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_mgr);
        TitleBarHelper.setup(this, R.id.titlebar, R.string.download_mgr_title, this);
        loadingView = (DXLoadingInside) findViewById(R.id.loading);
        listView = (PinnedHeaderListView) findViewById(R.id.list);
        emptyView = findViewById(R.id.download_mgr_empty);
        emptyHintView = findViewById(R.id.download_mgr_empty_hint);

        // Opened from the installed summary (extra.from 0): its count starts again. The failure
        // notification is answered by the list, which shows the failed download.
        if (getIntent().getIntExtra("extra.from", -1) == 0) {
            DownloadNotifier.reset();
        }
        DownloadNotifier.cancelFailedNotification(this);

        // One proxy for the loader and the rows, so that the binder the loader fetched off the
        // main thread serves the rows' actions on it.
        downloader = DownloadNotifier.getDownloader(this);
        adapter = new DownloadMgrAdapter(this, listView, downloader);
        adapter.registerDataSetObserver(new EmptyListObserver(this));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        installResultReceiver = new InstallResultReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.daldato.optimizer.action.APK_INSTALL_BG_S");
        filter.addAction("com.daldato.optimizer.action.APK_INSTALL_BG_F");
        registerReceiver(installResultReceiver, filter);
        AppInfoManager.getInstance(this).addListener(this);

        ThreadPools.getInstance().executeUi(new DownloadListLoader(this));
    }

    @Override
    protected void onDestroy() {
        TapActionPopup.notifyVisibility(false);
        AppInfoManager.getInstance(this).removeListener(this);
        unregisterReceiver(installResultReceiver);
        super.onDestroy();
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows have no download.
        if (adapter.getPositionType(position) == 1) {
            adapter.onItemClick(view, position);
        }
    }

    @Override
    public void onEvent(AppEvent event) {
        if (event.type == 2) {
            adapter.updateInstallState(event.packageName, true);
        } else if (event.type == 3) {
            adapter.updateInstallState(event.packageName, false);
        }
    }

    @Override
    public void onStatusChanged(DownloadItem item, int status) {
        handler.obtainMessage(MSG_STATUS, status, -1, item).sendToTarget();
    }

    @Override
    public void onPercentChanged(DownloadItem item, int status, int percent) {
        handler.obtainMessage(MSG_STATUS, status, percent, item).sendToTarget();
    }

    @Override
    public void onFinished(DownloadItem item, boolean success, int status, int reason) {
        handler.obtainMessage(MSG_FINISHED, status, reason, item).sendToTarget();
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_PROGRESS:
                loadingView.setProgress(msg.arg1);
                break;
            case MSG_LOADED: {
                Object[] lists = (Object[]) msg.obj;
                loadingView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.setData((ArrayList) lists[0], (ArrayList) lists[1]);
                break;
            }
            case MSG_LOAD_FAILED:
                loadingView.setVisibility(View.GONE);
                adapter.setData(new ArrayList(), new ArrayList());
                break;
            case MSG_STATUS: {
                DownloadItem item = (DownloadItem) msg.obj;
                item.status = msg.arg1;
                if (msg.arg2 >= 0) {
                    item.percent = msg.arg2;
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case MSG_FINISHED: {
                DownloadItem item = (DownloadItem) msg.obj;
                item.status = msg.arg1;
                if (item.status == 6) {
                    // Complete: the row moves to the head of the finished section.
                    item.percent = 100;
                    adapter.moveToTop(item);
                } else if (item.status == -1) {
                    // Removed.
                    adapter.removeTask(item);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            default:
                break;
        }
    }
}
