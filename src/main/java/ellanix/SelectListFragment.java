/*
 * Shows the apps that can still be added to the whitelist and keeps the list in step with app
 * events. loadApps fetches the filter manager and starts a SelectListLoadTask that fills apps.
 * onEvent turns app events into handler messages, and onMessage dispatches on the message code.
 * Code 3 looks up a package and posts code 1 with a new item, and code 4 finds the matching item
 * and posts code 2. Code 1 replaces any item for the same package and appends the new one, and
 * code 2 removes the item. Every change to apps is followed by notifyDataSetChanged on the shared
 * adapter.
 */
package ellanix;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.ui.DXLoadingInside;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectListFragment extends BaseFragment implements AppEventListener, MessageCallback {
   DXLoadingInside loadingView;
   LayoutInflater inflater = null;
   View loadedContentView;
   AppFilterManager whitelistManager;
   private ListView listView = null;
   private ArrayList apps = new ArrayList();
   private AsyncTask loadTask = null;
   private Handler handler = new UiHandler(this);
   BaseAdapter adapter = new SelectListAdapter(this);

   /**
    * Returns the live list rather than a copy; the adapter, the listeners and the load task all
    * read and change it through this method.
    */
   public static ArrayList getApps(SelectListFragment fragment) {
      return fragment.apps;
   }

   /**
    * Unlike the load task, this keeps locked or protected apps, which the adapter then shows with
    * the added label.
    */
   private void addItem(String packageName) {
      ProtectedAppItem item = new ProtectedAppItem();
      item.packageName = packageName;
      boolean locked;
      if(this.whitelistManager.getState(item.packageName) == 2) {
         locked = true;
      } else {
         locked = false;
      }

      item.isLocked = locked;
      boolean isProtected;
      if(this.whitelistManager.getState(item.packageName) == 1) {
         isProtected = true;
      } else {
         isProtected = false;
      }

      item.isProtected = isProtected;
      // The package comes from an app event. The finished item is handed over through message code
      // 1 rather than added to the list here.
      InstalledApp app = AppInfoManager.getInstance(this.activity).getApp(item.packageName);
      item.icon = app.getIcon();
      item.label = app.getLabel();
      Message message = Message.obtain();
      message.obj = item;
      message.what = 1;
      this.handler.sendMessage(message);
   }

   private void loadApps() {
      // The manager must exist before the task starts, because SelectListLoadTask reads its states
      // in the background.
      if(this.whitelistManager == null) {
         this.whitelistManager = AppFilterManager.getInstance(this.getActivity());
      }

      this.loadTask = new SelectListLoadTask(this);
      this.loadTask.execute(new Void[0]);
   }

   private void initViews() {
      this.loadingView = (DXLoadingInside)this.rootView.findViewById(R.id.loading);
      this.loadedContentView = this.rootView.findViewById(R.id.loaded_content_view);
      this.listView = (ListView)this.rootView.findViewById(R.id.tk_protected_list_view);
      this.listView.setAdapter(this.adapter);
   }

    @Override
    public void onFragmentCreate(Bundle savedInstanceState) {
        super.onFragmentCreate(savedInstanceState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.inflater = inflater;
      this.rootView = inflater.inflate(R.layout.taskman_select_list, container, false);
      this.initViews();
      return this.rootView;
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
      super.onContentViewCreated(view, savedInstanceState);
      this.loadApps();
      AppInfoManager.getInstance(this.getActivity()).addListener(this);
    }

    @Override
    public void onFragmentDestroyView() {
      AppInfoManager.getInstance(this.getActivity()).removeListener(this);
      // Expects loadApps to have run in onContentViewCreated; cancel(true) also interrupts a
      // background load that is still running.
      this.loadTask.cancel(true);
      this.loadTask = null;
      super.onFragmentDestroyView();
    }

   @Override
   public void onMessage(Message message) {
      if(message != null && message.obj != null) {
         if(message.what == 2) {
            this.apps.remove(message.obj);
            this.adapter.notifyDataSetChanged();
         } else if(message.what == 1) {
            ProtectedAppItem newItem = (ProtectedAppItem)message.obj;
            // Removing every item with the same package first keeps an app from being listed
            // twice.
            Iterator iterator = this.apps.iterator();
            while(iterator.hasNext()) {
               if(((ProtectedAppItem)iterator.next()).packageName.equals(newItem.packageName)) {
                  iterator.remove();
               }
            }
            this.apps.add(newItem);
            this.adapter.notifyDataSetChanged();
         } else if(message.what == 3) {
            this.addItem((String)message.obj);
         } else if(message.what == 4) {
            this.removeItem((String)message.obj);
         }
      }

   }

   private void removeItem(String packageName) {
      Message message = Message.obtain();
      // Code 2 is posted only when a matching item exists, so an unknown package leaves the list
      // unchanged.
      message.obj = null;
      message.what = 2;
      Iterator iterator = this.apps.iterator();

      while(iterator.hasNext()) {
         ProtectedAppItem item = (ProtectedAppItem)iterator.next();
         if(item.packageName.equals(packageName)) {
            message.obj = item;
            break;
         }
      }

      if(message.obj != null) {
         this.handler.sendMessage(message);
      }

   }

   @Override
   public void onEvent(AppEvent event) {
      if(event != null && event instanceof AppEvent) {
         // Event types 2 and 4 become add requests (code 3), type 3 becomes a remove request (code
         // 4), and other types are ignored.
         if(event.type != 2 && event.type != 4) {
            if(event.type == 3) {
               this.handler.obtainMessage(4, event.packageName).sendToTarget();
            }
         } else {
            this.handler.obtainMessage(3, event.packageName).sendToTarget();
         }
      }

   }
}
