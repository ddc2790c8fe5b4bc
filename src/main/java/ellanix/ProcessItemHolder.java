/*
 * View holder that looks up a process row's icon and tips icon once, so callers can reuse them
 * without repeated findViewById lookups.
 */
package ellanix;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mobilesecurity.accelerate.R;

public class ProcessItemHolder {
    public ImageView icon;
    public ImageView tipsIcon;

    public ProcessItemHolder(View view) {
        icon = (ImageView) view.findViewById(R.id.quick_helper_process_item_icon);
        tipsIcon = (ImageView) view.findViewById(R.id.quick_helper_process_item_tips);
    }
}
