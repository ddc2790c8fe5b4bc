/*
 * Shows a single-choice list in a CommonDialog: callers chain setItems, setSelectedIndex and
 * setOnItemSelectedListener, then call show. show reads those fields once, builds an adapter over
 * the item maps, and attaches a ChoiceItemClickListener that dismisses the dialog and passes the
 * tapped position to the listener.
 */
package ellanix;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChoiceDialog extends CommonDialog
{
    /**
     * Map key for each entry's text; show pairs it with ViewIds.text, so SimpleAdapter binds the
     * value into that view.
     */
    private static String keyName = "key";
    private static String iconKeyName = "key_icon";
    private Context context;
    private ArrayList items;
    /**
     * Package-private; ChoiceItemClickListener reads it directly, and when it is null a tap only
     * dismisses the dialog.
     */
    OnItemSelectedListener listener;
    /**
     * Defaults to 0, so the first row is passed as checked unless this is changed; show skips
     * setSelection when it is negative.
     */
    private int selectedIndex;
    private List stringItems = new ArrayList();
    private boolean useSimpleAdapter = true;

    public ChoiceDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Replaces the list with one map per entry, e.g. {"A","B"} gives [{key=A},{key=B}]; a null
     * array keeps the earlier items, and an empty array leaves show with no list to build.
     */
    public ChoiceDialog setItems(CharSequence[] entries)
    {
        if (entries != null)
        {
            int j = entries.length;
            this.items = new ArrayList(j);
            for (int i = 0; i < j; i++)
            {
                HashMap entry = new HashMap();
                entry.put(keyName, entries[i]);
                this.items.add(entry);
            }
        }
        return this;
    }

    public ChoiceDialog setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener)
    {
        this.listener = itemSelectedListener;
        return this;
    }

    public ChoiceDialog setSelectedIndex(int index)
    {
        this.selectedIndex = index;
        return this;
    }

    @Override
    public void show()
    {
        ListView listview;
        if ((this.items != null) && (this.items.size() > 0)) {
            if (this.useSimpleAdapter) {
                listview = showListWithChecked(new SimpleAdapter(this.context, this.items, LayoutIds.dx_dialog_list_item_checkedtext, new String[] { keyName }, new int[] { ViewIds.text }), this.selectedIndex);
                if (this.selectedIndex >= 0) {
                    listview.setSelection(this.selectedIndex);
                }
            }
            else {
                listview = showList(new ArrayAdapter(this.context, LayoutIds.dx_dialog_list_item_text, ViewIds.text, this.stringItems));
            }
            listview.setOnItemClickListener(new ChoiceItemClickListener(this));
            // Without a button panel, give the list an 8dp margin and hide the bottom spacer
            if (this.buttonPanel.getVisibility() == View.GONE) {
                // Throws ClassCastException if the list's parent gives it plain LayoutParams
                // rather than MarginLayoutParams.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)listview.getLayoutParams();
                // 8dp converted to pixels and truncated: at density 2.0 this is 16.
                int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, this.context.getResources().getDisplayMetrics());
                layoutParams.setMargins(margin, margin, margin, margin);
                listview.requestLayout();
                findViewById(ViewIds.bottom_margin_view).setVisibility(View.GONE);
            }
        }
        // Runs even when there are no items, so the dialog still opens, just without a list.
        super.show();
    }
}
