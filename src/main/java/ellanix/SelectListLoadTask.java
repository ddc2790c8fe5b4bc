/*
 * Builds the list of apps that can still be added, on a background thread. onPreExecute clears the
 * fragment's list. loadInBackground skips system, home-screen and default input-method packages
 * and publishes every remaining app whose stored state is neither 1 nor 2. onItemsLoaded appends
 * those apps on the UI thread, and onLoadFinished hides the loading view and shows the content.
 * The untyped AsyncTask overrides only cast their arguments and forward them.
 */
package ellanix;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class SelectListLoadTask extends AsyncTask {
   /**
    * Written for each app on the background thread and read on the UI thread when an item is
    * accepted.
    */
   private int progress;
   final SelectListFragment fragment;

   SelectListLoadTask(SelectListFragment fragment) {
      this.fragment = fragment;
   }

   protected void onLoadFinished(Void result) {
      super.onPostExecute(result);
      this.fragment.loadingView.setVisibility(View.GONE);
      this.fragment.adapter.notifyDataSetChanged();
      this.fragment.loadedContentView.setVisibility(View.VISIBLE);
   }

   protected void onItemsLoaded(ProtectedAppItem... items) {
      // Items are filtered again on the UI thread, which also drops one hard-coded package. The
      // on-screen progress advances only when an item is added.
      if(items != null && !items[0].isProtected && !items[0].isLocked && !"com.baidu.mobilesecurity.accelerate".equals(items[0].packageName)) {
         SelectListFragment.getApps(this.fragment).add(items[0]);
         this.fragment.loadingView.setProgress(this.progress);
      }

   }

   protected Void loadInBackground(Void... params) {
      // Requires whitelistManager to be set, which SelectListFragment.loadApps does before
      // starting this task.
      HashMap states = this.fragment.whitelistManager.getStates();
      ArrayList apps = AppInfoManager.getInstance(this.fragment.activity).getInstalledApps(true);
      int count = apps.size();
      String homePackage = ProcessManager.getHomePackage(this.fragment.activity);
      String inputMethod = ProcessManager.getDefaultInputMethod(this.fragment.activity);
      Iterator iterator = apps.iterator();
      int index = 0;

      while(iterator.hasNext()) {
         InstalledApp app = (InstalledApp)iterator.next();
         // filtered apps only advance the progress
         if(app.isSystemApp() || app.getPackageName().equals(homePackage) || app.getPackageName().equals(inputMethod)) {
            // With 40 apps, index 10 gives 10 * 100 / 40 = 25. An empty list never enters the
            // loop, so count is never zero here.
            this.progress = index * 100 / count;
            ++index;
            continue;
         }

         ProtectedAppItem item = new ProtectedAppItem();
         item.packageName = app.getPackageName();
         Integer state = (Integer)states.get(app.getPackageName());
         boolean locked;
         if(state != null && state.intValue() == 2) {
            locked = true;
         } else {
            locked = false;
         }

         item.isLocked = locked;
         boolean isProtected;
         if(state != null && state.intValue() == 1) {
            isProtected = true;
         } else {
            isProtected = false;
         }

         item.isProtected = isProtected;
         // Only apps with neither flag get an icon and label and are published, the opposite of
         // ProtectingListLoadTask.
         if(!item.isLocked && !item.isProtected) {
            item.icon = app.getIcon();
            if(TextUtils.isEmpty(app.getLabel())) {
               item.label = item.packageName;
            } else {
               item.label = app.getLabel();
            }

            this.publishProgress(new ProtectedAppItem[]{item});
         }

         this.progress = index * 100 / count;
         ++index;
      }

      return null;
   }

   @Override
   protected Object doInBackground(Object[] params) {
      Void[] voids = (Void[])params;
      return this.loadInBackground(voids);
   }

   @Override
   protected void onPostExecute(Object result) {
      Void value = (Void)result;
      this.onLoadFinished(value);
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      SelectListFragment.getApps(this.fragment).clear();
      this.fragment.loadingView.setProgress(0);
      this.fragment.adapter.notifyDataSetChanged();
   }

   @Override
   protected void onProgressUpdate(Object[] values) {
      ProtectedAppItem[] items = (ProtectedAppItem[])values;
      this.onItemsLoaded(items);
   }
}
