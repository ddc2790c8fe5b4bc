/*
 * Holds the views of one protected-app row and wires its reveal button to a
 * RemoveWhitelistListener once, when the row is inflated.
 */
package ellanix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.ui.DxRevealButton;

class ProtectingListHolder {
   final ProtectingListAdapter adapter;
   /**
    * ProtectingListAdapter.bindView rewrites this on every bind, and the remove listener reads it
    * at click time, so it always names the app currently shown in the row.
    */
   String packageName;
   ImageView iconView;
   TextView nameView;
   private DxRevealButton removeButton;

   public ProtectingListHolder(ProtectingListAdapter adapter, View view) {
      this.adapter = adapter;
      this.packageName = null;
      this.iconView = null;
      this.nameView = null;
      this.removeButton = null;
      this.iconView = (ImageView)view.findViewById(R.id.protected_process_image);
      this.nameView = (TextView)view.findViewById(R.id.protected_process_name);
      this.removeButton = (DxRevealButton)view.findViewById(R.id.protected_process_del);
      this.removeButton.setOnClickListener(new RemoveWhitelistListener(this, adapter));
   }
}
