/*
 * Holds the icon and tips image views of one process item view, looked up once so they need not be
 * found again.
 */
package ellanix;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mobilesecurity.accelerate.R;

public class ProcessItemHolder2 {
    public ImageView iconView;
    public ImageView tipsView;

    public ProcessItemHolder2(View view) {
        iconView = (ImageView) view.findViewById(R.id.quick_helper_process_item_icon);
        tipsView = (ImageView) view.findViewById(R.id.quick_helper_process_item_tips);
    }
}
