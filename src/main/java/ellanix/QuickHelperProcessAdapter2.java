/*
 * Shows AppItem icons in fixed-width cells, five per screen width, and makes the tips view visible
 * for apps whose AppFilterManager state is 2. Each getView call inflates a fresh cell, sets its
 * width, stores a ProcessItemHolder2 as the view tag and binds the item at that position.
 */
package ellanix;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.baidu.mobilesecurity.accelerate.R;

import java.util.List;

/**
 * 进程适配器
 */
class QuickHelperProcessAdapter2 extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The elements must be AppItem objects, because bindItemView casts each one.
     */
    private List items;

	private int itemWidth = 0;
	final FloatAccelerator owner;

    public QuickHelperProcessAdapter2(FloatAccelerator floatacc, Context context, List items) {
        super();
    	owner = floatacc;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
	    // The width is fixed at construction; for example, a 1080-pixel-wide display gives
	    // 216-pixel cells. A later change in screen width does not resize them.
	    itemWidth = calcItemWidth(context, 5);
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View convert = this.inflater.inflate(
				R.layout.quick_helper_process_item, parent,
				false);
		convert.setLayoutParams(new ViewGroup.LayoutParams(itemWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ProcessItemHolder2 itemHolder = new ProcessItemHolder2(
				convert);
		convert.setTag(itemHolder);
		bindItemView(itemHolder, position);
		return convert;
	}

	/**
	 * 填充数据
	 * 
	 * @param userListItemHolder
	 * @param i
	 */
	private void bindItemView(ProcessItemHolder2 userListItemHolder,
			int i) {
		AppItem appInfo = (AppItem) this.items.get(i);
		userListItemHolder.iconView.setImageDrawable(appInfo.icon);

		if (AppFilterManager.getInstance(context).getState(appInfo.packageName) == 2) {
			userListItemHolder.tipsView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, unlike GONE, keeps the space of the tips view, so every cell uses the
			// same layout.
			userListItemHolder.tipsView.setVisibility(View.INVISIBLE);
		}
	}

	private int calcItemWidth(Context context, int numOfColumn) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// Integer division drops the remainder; for example, 1083 / 5 gives 216.
		return display.getWidth() / numOfColumn;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
