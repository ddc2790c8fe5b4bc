/*
 * Handles a tap on a row of the selectable-app list. It marks the app at the captured position as
 * locked and stores state 2 for its package. It then broadcasts the package with the whitelist-add
 * action, swaps the row's add button for the added label and reports an event. The item is looked
 * up in the fragment's list when the tap happens, not when the listener is made.
 */
package ellanix;

import android.content.Intent;
import android.view.View;

class AddWhitelistListener implements View.OnClickListener {
   final SelectListAdapter adapter;
   final int position;
   final SelectListHolder holder;

   AddWhitelistListener(SelectListAdapter adapter, int position, SelectListHolder holder) {
      this.adapter = adapter;
      this.position = position;
      this.holder = holder;
   }

   @Override
   public void onClick(View view) {
      ((ProtectedAppItem)SelectListFragment.getApps(this.adapter.fragment).get(this.position)).isLocked = true;
      this.adapter.fragment.whitelistManager.setState(((ProtectedAppItem)SelectListFragment.getApps(this.adapter.fragment).get(this.position)).packageName, 2);
      Intent intent = new Intent();
      intent.setAction("action.acc.whitelist.add");
      intent.putExtra("whitelist_pkgname", ((ProtectedAppItem)SelectListFragment.getApps(this.adapter.fragment).get(this.position)).packageName);
      LocalBroadcastHelper.getInstance(this.adapter.fragment.getActivity()).sendBroadcast(intent);
      this.holder.addButton.setVisibility(View.GONE);
      this.holder.addedLabel.setVisibility(View.VISIBLE);
      StatsReporter.getInstance(this.adapter.fragment.getActivity().getApplicationContext()).reportEvent("t_add_ap", ((ProtectedAppItem)SelectListFragment.getApps(this.adapter.fragment).get(this.position)).packageName, Integer.valueOf(1));
   }
}
