/*
 * Adapts the fragment's app list to a plain ListView of selectable apps. getView either reuses a
 * recycled row's SelectListHolder or inflates a new row and caches its views. It then fills in the
 * icon and name and uses the item's flags to choose between the add button and the added label.
 * Taps go to an AddWhitelistListener bound to the row's position.
 */
package ellanix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;

class SelectListAdapter extends BaseAdapter {
   final SelectListFragment fragment;

   SelectListAdapter(SelectListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public int getCount() {
      return SelectListFragment.getApps(this.fragment).size();
   }

   @Override
   public Object getItem(int position) {
      return SelectListFragment.getApps(this.fragment).get(position);
   }

   @Override
   public long getItemId(int position) {
      // Ids are positions, so they change whenever the list is reordered or shortened.
      return (long)position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      SelectListHolder holder;
      // A null convertView means there is no recycled row. findViewById runs only in this branch,
      // and later binds reuse the holder stored in the tag.
      if(convertView == null) {
         holder = new SelectListHolder(this.fragment);
         convertView = this.fragment.inflater.inflate(R.layout.taskman_protected_list_item, parent, false);
         holder.iconView = (ImageView)convertView.findViewById(R.id.protected_process_image);
         holder.nameView = (TextView)convertView.findViewById(R.id.protected_process_name);
         holder.addButton = (Button)convertView.findViewById(R.id.protected_process_addbtn);
         holder.addedLabel = (TextView)convertView.findViewById(R.id.protected_process_added);
         convertView.setTag(holder);
      } else {
         holder = (SelectListHolder)convertView.getTag();
      }

      ProtectedAppItem item = (ProtectedAppItem)SelectListFragment.getApps(this.fragment).get(position);
      holder.packageName = item.packageName;
      if(item.icon != null) {
         holder.iconView.setImageDrawable(item.icon);
      } else {
         holder.iconView.setImageResource(R.drawable.def_app_icon);
      }

      TextView nameView = holder.nameView;
      CharSequence text = "";
      if(item.label == null) {
         text = item.packageName;
      } else {
         CharSequence label = item.label;
         text = label;
      }

      nameView.setText(text);
      // A fresh listener per bind replaces the one from the row's previous position. Setting it on
      // the whole row makes a tap anywhere in the row act like the add button.
      AddWhitelistListener listener = new AddWhitelistListener(this, position, holder);
      holder.addButton.setOnClickListener(listener);
      convertView.setOnClickListener(listener);
      // Locked or protected items show the added label instead of the button.
      if(item.isProtected || item.isLocked) {
         holder.addButton.setVisibility(View.GONE);
         holder.addedLabel.setVisibility(View.VISIBLE);
      } else {
         holder.addButton.setVisibility(View.VISIBLE);
         holder.addedLabel.setVisibility(View.GONE);
      }

      return convertView;
   }
}
