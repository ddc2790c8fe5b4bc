/*
 * Caches one selectable-app row's views and the package it currently shows. SelectListAdapter
 * fills the view fields once per inflated row and updates packageName on each bind.
 */
package ellanix;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class SelectListHolder {
   final SelectListFragment fragment;
   String packageName;
   ImageView iconView;
   TextView nameView;
   Button addButton;
   TextView addedLabel;

   SelectListHolder(SelectListFragment fragment) {
      this.fragment = fragment;
      this.packageName = null;
      this.iconView = null;
      this.nameView = null;
      this.addButton = null;
      this.addedLabel = null;
   }
}
