/*
 * Shows protected apps in a pinned-header list and keeps that list in step with app changes. A
 * ProtectingListLoadTask fills it at start, and the two item lists are exposed through static
 * getters. App events from AppInfoManager become messages 3 (add) and 4 (remove) on the handler.
 * Handling 3 builds an item and posts message 1, and handling 4 finds the listed item and posts
 * message 2. Messages 1 and 2 then edit the lists and refresh the adapter. The listener is
 * registered in onViewCreated and removed in onDestroyView, where the load is also cancelled.
 */
package ellanix;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.common.ui.view.PinnedHeaderListView;
import com.daldato.optimizer.ui.DXLoadingInside;
import com.daldato.optimizer.ui.DXPageBottomButton;

import java.util.ArrayList;
import java.util.Iterator;

public class ProtectedAppsFragment extends BaseFragment implements AppEventListener, MessageCallback {
    private PinnedHeaderListView listView;
    private TextView emptyMessageView;

    private DXPageBottomButton whiteListButton = null;

    ProtectingListAdapter listAdapter = null;
    AppFilterManager protectedAppManager = null;
    private LayoutInflater layoutInflater = null;

    private ArrayList protectedItems = new ArrayList();
    private ArrayList otherItems = new ArrayList();

    private AsyncTask loadTask = null;

    DXLoadingInside loadingView = null;
    View loadedContentView = null;
    /**
     * onEvent never edits the lists directly; each change from an app event is routed as a message
     * through this handler.
     */
    private Handler handler = new UiHandler(this);

    public static ArrayList getProtectedItems(ProtectedAppsFragment fragment) {
        return fragment.protectedItems;
    }

    public static ArrayList getOtherItems(ProtectedAppsFragment fragment) {
        return fragment.otherItems;
    }

    @Override
    public void onMessage(Message msg) {
        // Messages without an obj are ignored, and they skip the empty-state refresh as well.
        if (msg != null && msg.obj != null) {
            if (msg.what == 2) {
                // ProtectedAppItem does not override equals, so remove matches only the same
                // instance; for that reason removeProtectedItem sends the object taken from the
                // lists. An item with neither flag set removes nothing but still refreshes the
                // adapter.
                ProtectedAppItem msgObj = (ProtectedAppItem) msg.obj;
                if (msgObj.isProtected) {
                    protectedItems.remove(msgObj);
                } else if (msgObj.isLocked) {
                    // The load task lists locked apps among the protected ones, a later install
                    // among the others.
                    otherItems.remove(msgObj);
                    protectedItems.remove(msgObj);
                }
                listAdapter.notifyDataSetChanged();
            } else if (msg.what == 1) {
                ProtectedAppItem msgObj = (ProtectedAppItem) msg.obj;
                // Every entry with the same package is first dropped from both lists, so an update
                // replaces an entry instead of duplicating it. Example: an app that moves from
                // state 1 to state 0 is removed and, with neither flag set, is not added back.
                for (ArrayList items : new ArrayList[] {protectedItems, otherItems}) {
                    for (Iterator it = items.iterator(); it.hasNext();) {
                        if (((ProtectedAppItem) it.next()).packageName.equals(msgObj.packageName)) {
                            it.remove();
                        }
                    }
                }
                if (msgObj.isProtected) {
                    protectedItems.add(msgObj);
                } else if (msgObj.isLocked) {
                    otherItems.add(msgObj);
                }
                listAdapter.notifyDataSetChanged();
            } else if (msg.what == 3) {
                String packName = (String) msg.obj;
                addProtectedItem(packName);
            } else if (msg.what == 4) {
                String packName = (String) msg.obj;
                removeProtectedItem(packName);
            }

            updateEmptyState();
        }
    }

    /**
     * Shows the empty message in place of the list only when both lists are empty.
     */
    final void updateEmptyState() {
        if (otherItems.size() == 0 && protectedItems.size() == 0) {
            emptyMessageView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyMessageView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;

        // Passing false uses container for the layout params without attaching the view; the
        // fragment framework attaches rootView itself.
        rootView = inflater.inflate(R.layout.taskman_protected_list, container, false);
        
        // This must run before onViewCreated, because message handling uses listAdapter and the
        // views found here.
        initListViews();
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is added after loading starts and is removed in onDestroyView, so events
        // stop reaching a destroyed view.
        loadProtectedApps();
        AppInfoManager.getInstance(getActivity()).addListener(this);
    }

    @Override
    public void onDestroyView() {
        AppInfoManager.getInstance(getActivity()).removeListener(this);

        // Cancels a load that is still running, with interruption. loadTask is set at this point
        // because onViewCreated has already started it.
        loadTask.cancel(true);
        loadTask = null;
        super.onDestroyView();
    }

    private void loadProtectedApps() {
        if (protectedAppManager == null) {
            // The manager is fetched once and reused for the state lookups in addProtectedItem.
            protectedAppManager = AppFilterManager.getInstance(getActivity());
        }

        loadTask = new ProtectingListLoadTask(this);
        loadTask.execute(new Void[0]);
    }

    private void initListViews() {
        emptyMessageView = (TextView) rootView.findViewById(R.id.tk_no_protected_app_msg);

        loadingView = (DXLoadingInside) rootView.findViewById(R.id.loading);
        loadedContentView = rootView.findViewById(R.id.loaded_content_view);

        listView = (PinnedHeaderListView) rootView.findViewById(R.id.tk_protected_list_view);
        listView.setHeaderValidHeight(getResources().getDimensionPixelSize(R.dimen.common_list_header_height));
        listAdapter = new ProtectingListAdapter(this, getActivity(), listView);
        listView.setAdapter(listAdapter);

        whiteListButton = (DXPageBottomButton) rootView.findViewById(R.id.go_white_list);
        whiteListButton.setText(getString(R.string.tk_go_add_white_list));
        whiteListButton.setOnClickListener(new WhiteListClickListener(this));
    }

    private void addProtectedItem(String packName) {
        ProtectedAppItem item = new ProtectedAppItem();
        item.packageName = packName;
        // State 1 marks the app as protected and state 2 as locked. Any other state leaves both
        // flags false, so message 1 only removes the app from the lists.
        item.isProtected = protectedAppManager.getState(packName) == 1;
        item.isLocked = protectedAppManager.getState(packName) == 2;
        InstalledApp info = AppInfoManager.getInstance(activity)
                .getApp(item.packageName);
        item.icon = info.getIcon();
        item.label = info.getLabel();

        // Posting message 1 rather than changing the lists here keeps every list edit inside
        // onMessage.
        Message msg = Message.obtain();
        msg.obj = item;
        msg.what = 1;
        handler.sendMessage(msg);

    }

    private void removeProtectedItem(String packName) {
        Message msg = Message.obtain();
        msg.obj = null;
        msg.what = 2;
        // otherItems is searched first and protectedItems second, so a match in protectedItems
        // takes precedence. If neither list matches, no message is sent.
        Iterator iterator = otherItems.iterator();
        while (iterator.hasNext()) {
            ProtectedAppItem temp = (ProtectedAppItem) iterator.next();
            if (temp.packageName.equals(packName)) {
                msg.obj = temp;
                break;
            }
        }

        Iterator iterator2 = protectedItems.iterator();
        while (iterator2.hasNext()) {
            ProtectedAppItem temp = (ProtectedAppItem) iterator2.next();
            if (temp.packageName.equals(packName)) {
                msg.obj = temp;
                break;
            }
        }
        if (msg.obj != null) {
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onEvent(AppEvent event) {
        if (event != null && event instanceof AppEvent) {
            // Event types 2 and 4 lead to message 3, type 3 leads to message 4, and all other
            // types are ignored.
            if (event.type == 2
                    || event.type == 4) {
                handler.obtainMessage(3,
                        event.packageName).sendToTarget();
            } else if (event.type == 3) {
                handler.obtainMessage(4,
                        event.packageName).sendToTarget();
            }
        }
    }

}
