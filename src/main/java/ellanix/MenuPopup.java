package ellanix;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;

/**
 * The more-menu: a popup under its anchor listing PopupMenuItems top to bottom. Tapping an entry
 * runs that entry's listener; a tap outside closes the menu.
 */
public class MenuPopup extends PopupWindow {
    private final View anchor;
    private final LinearLayout itemList;

    public MenuPopup(View anchor) {
        super(anchor.getContext());
        this.anchor = anchor;
        Context context = anchor.getContext();
        itemList = new LinearLayout(context);
        itemList.setOrientation(LinearLayout.VERTICAL);
        itemList.setBackgroundResource(R.drawable.dx_menu_bkg);
        setContentView(itemList);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is what lets a touch outside the menu close it.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Adds the entry below the ones already added.
     */
    public void addItem(PopupMenuItem item) {
        Context context = itemList.getContext();
        int padH = dp(context, 16);
        int padV = dp(context, 12);
        TextView view = new TextView(context);
        view.setText(item.title);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(context.getResources().getColor(R.color.menu_text));
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setMinWidth(dp(context, 160));
        view.setPadding(padH, padV, padH, padV);
        if (item.highlighted) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dx_menu_new_dot, 0);
            view.setCompoundDrawablePadding(dp(context, 8));
        }
        view.setOnClickListener(item.clickListener);
        itemList.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Opens the menu just below its anchor.
     */
    public void show() {
        showAsDropDown(anchor);
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
