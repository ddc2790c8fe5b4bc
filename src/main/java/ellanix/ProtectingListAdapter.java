/*
 * Feeds a sectioned, pinned-header list with two groups of apps, each read straight from the
 * fragment's protected and other item lists. Changes to those lists therefore show once
 * notifyDataSetChanged is called. newView inflates a row and attaches a ProtectingListHolder as
 * its tag, and bindView fills that holder from the row's ProtectedAppItem.
 */
package ellanix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.common.ui.view.PinnedHeaderListView;

import java.util.List;

class ProtectingListAdapter extends BaseListAdapter {
   final ProtectedAppsFragment fragment;

   public ProtectingListAdapter(ProtectedAppsFragment fragment, Context context, PinnedHeaderListView listView) {
      super(context, listView);
      this.fragment = fragment;
      this.inflater = LayoutInflater.from(context);
      // Titles and lists are paired by index: the first title goes with the protected items and
      // the second with the other items.
      this.setPartitions(new int[]{R.string.tk_usr_select, R.string.tk_weishi_default}, new List[]{ProtectedAppsFragment.getProtectedItems(fragment), ProtectedAppsFragment.getOtherItems(fragment)}, true);
   }

   @Override
   protected View newView(Context context, int section, ListEntry partition, int position, ViewGroup parent) {
      View view = this.inflater.inflate(R.layout.taskman_protecting_list_item, parent, false);
      view.setTag(new ProtectingListHolder(this, view));
      return view;
   }

   @Override
   protected void bindView(View view, int section, ListEntry partition, int position) {
      ProtectingListHolder holder = (ProtectingListHolder)view.getTag();
      ProtectedAppItem item = (ProtectedAppItem)partition.getData();
      // Storing the package on the holder lets the row's remove button act on whichever app the
      // recycled row currently shows.
      holder.packageName = item.packageName;
      if(item.icon != null) {
         holder.iconView.setImageDrawable(item.icon);
      } else {
         holder.iconView.setImageResource(R.drawable.def_app_icon);
      }

      TextView nameView = holder.nameView;
      CharSequence text = "";
      // A null label falls back to the package name; an empty but non-null label is shown as it
      // is.
      if(item.label == null) {
         text = item.packageName;
      } else {
         CharSequence label = item.label;
         text = label;
      }

      nameView.setText(text);
   }
}
