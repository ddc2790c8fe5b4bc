/*
 * Builds the protected-app list on a background thread. onPreExecute clears both of the fragment's
 * item lists and resets progress. loadInBackground walks the installed apps, skips system,
 * home-screen and default input-method packages, and publishes each app whose stored state is 1 or
 * 2. onItemsLoaded adds those apps to the protected list on the UI thread, and onLoadFinished
 * swaps the loading view for the content and refreshes the empty state. The untyped AsyncTask
 * overrides only cast their arguments and forward them to the typed methods.
 */
package ellanix;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class ProtectingListLoadTask extends AsyncTask {
   /**
    * Written for each app on the background thread and read on the UI thread when an item is
    * published.
    */
   private int progress;
   final ProtectedAppsFragment fragment;

   ProtectingListLoadTask(ProtectedAppsFragment fragment) {
      this.fragment = fragment;
   }

   protected void onLoadFinished(Void result) {
      super.onPostExecute(result);
      this.fragment.loadingView.setVisibility(View.GONE);
      this.fragment.loadedContentView.setVisibility(View.VISIBLE);
      this.fragment.listAdapter.notifyDataSetChanged();
      this.fragment.updateEmptyState();
   }

   protected void onItemsLoaded(ProtectedAppItem... items) {
      if(items != null) {
         // Either flag takes the same path, so an app stored with state 1 is rewritten as state 2
         // here.
         if(items[0].isProtected) {
            ProtectedAppsFragment.getProtectedItems(this.fragment).add(items[0]);
            this.fragment.protectedAppManager.setState(items[0].packageName, 2);
         } else if(items[0].isLocked) {
            ProtectedAppsFragment.getProtectedItems(this.fragment).add(items[0]);
            this.fragment.protectedAppManager.setState(items[0].packageName, 2);
         }

         this.fragment.loadingView.setProgress(this.progress);
      }

   }

   protected Void loadInBackground(Void... params) {
      HashMap states = this.fragment.protectedAppManager.getStates();
      ArrayList apps = AppInfoManager.getInstance(this.fragment.activity).getInstalledApps(true);
      // When the list is empty the loop never runs, so the divisions by count are never reached.
      int count = apps.size();
      String homePackage = ProcessManager.getHomePackage(this.fragment.activity);
      String inputMethod = ProcessManager.getDefaultInputMethod(this.fragment.activity);
      Iterator iterator = apps.iterator();
      int index = 0;

      while(iterator.hasNext()) {
         InstalledApp app = (InstalledApp)iterator.next();
         // filtered apps only advance the progress
         if(app.isSystemApp() || app.getPackageName().equals(homePackage) || app.getPackageName().equals(inputMethod)) {
            // The percentage uses the index before it is incremented: with 200 apps, the app at
            // index 50 gives 50 * 100 / 200 = 25.
            this.progress = index * 100 / count;
            ++index;
            continue;
         }

         ProtectedAppItem item = new ProtectedAppItem();
         item.packageName = app.getPackageName();
         // Each package has a single state value, so at most one of isLocked and isProtected is
         // true. A package with no stored state gets neither flag and is not published.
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
         if(item.isLocked || item.isProtected) {
            item.icon = app.getIcon();
            // Empty or null labels are replaced by the package name before the item is published.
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
      ProtectedAppsFragment.getOtherItems(this.fragment).clear();
      ProtectedAppsFragment.getProtectedItems(this.fragment).clear();
      this.fragment.loadingView.setProgress(0);
      this.fragment.listAdapter.notifyDataSetChanged();
   }

   @Override
   protected void onProgressUpdate(Object[] values) {
      ProtectedAppItem[] items = (ProtectedAppItem[])values;
      this.onItemsLoaded(items);
   }
}
