/*
 * Removes one app from the protected list when its row's button is tapped. It stores state -1 for
 * the holder's package and broadcasts the package with the whitelist-remove action. It then drops
 * the first matching item from the protected list and afterwards from the other list. Finally it
 * refreshes the fragment's empty state and reports an event.
 */
package ellanix;

import android.content.Intent;
import android.view.View;

class RemoveWhitelistListener implements View.OnClickListener {
   final ProtectingListHolder holder;
   final ProtectingListAdapter adapter;

   RemoveWhitelistListener(ProtectingListHolder holder, ProtectingListAdapter adapter) {
      this.holder = holder;
      this.adapter = adapter;
   }

   @Override
   public void onClick(View view) {
      this.holder.adapter.fragment.protectedAppManager.setState(this.holder.packageName, -1);
      Intent intent = new Intent();
      intent.setAction("action.acc.whitelist.remove");
      intent.putExtra("whitelist_pkgname", this.holder.packageName);
      LocalBroadcastHelper.getInstance(this.holder.adapter.fragment.getActivity()).sendBroadcast(intent);

      // Each loop stops at its first match, so a package listed twice in the same list loses only
      // one entry. The adapter and the pinned header are refreshed only when something was
      // actually removed.
      for(int i = 0; i < ProtectedAppsFragment.getProtectedItems(this.holder.adapter.fragment).size(); ++i) {
         if(this.holder.packageName.equals(((ProtectedAppItem)ProtectedAppsFragment.getProtectedItems(this.holder.adapter.fragment).get(i)).packageName)) {
            ProtectedAppsFragment.getProtectedItems(this.holder.adapter.fragment).remove(i);
            this.holder.adapter.notifyDataSetChanged();
            this.holder.adapter.headerUpdater.update();
            break;
         }
      }

      for(int j = 0; j < ProtectedAppsFragment.getOtherItems(this.holder.adapter.fragment).size(); ++j) {
         if(this.holder.packageName.equals(((ProtectedAppItem)ProtectedAppsFragment.getOtherItems(this.holder.adapter.fragment).get(j)).packageName)) {
            ProtectedAppsFragment.getOtherItems(this.holder.adapter.fragment).remove(j);
            this.holder.adapter.notifyDataSetChanged();
            this.holder.adapter.headerUpdater.update();
            break;
         }
      }

      this.holder.adapter.fragment.updateEmptyState();
      StatsReporter.getInstance(this.holder.adapter.fragment.getActivity().getApplicationContext()).reportEvent("t_remove_ap", this.holder.packageName, Integer.valueOf(1));
   }
}
