package ellanix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.mobilesecurity.accelerate.R;

import java.util.List;

/**
 * 一键加速 进程列表的Adapter
 */
class QuickHelperProcessAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    final AccelerateActivity host;
    private int itemWidth = 0;
    private LayoutInflater inflater;
    private List items;

    /**
     * Each cell gets one fifth of the screen width, so five icons fill a row. The items list must
     * hold AppItem objects.
     */
    public QuickHelperProcessAdapter(AccelerateActivity root, Context context, List appinfos) {
        super();
        host = root;
        inflater = LayoutInflater.from(context);
        items = appinfos;
        itemWidth = computeItemWidth(context, 5);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.quick_helper_process_item,
                parent, false);
        convertView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProcessItemHolder holder = new ProcessItemHolder(convertView);
        convertView.setTag(holder);
        bindItem(holder, position);
        return convertView;
    }

    private void bindItem(ProcessItemHolder holder, int position) {
        AppItem item = (AppItem) items.get(position);
        holder.icon.setImageDrawable(item.icon);
        // 加白标志
        boolean whited = (host.filterManager.getState(item.packageName) == 2);
        // Whitelist state 2 marks a whitelisted package. Any other state hides the marker but
        // keeps its space, because it uses INVISIBLE rather than GONE.
        if (whited) {
            holder.tipsIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tipsIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Example: a 1080 px wide display with column 5 gives 216 px per item. Any remainder of the
     * division is dropped.
     */
    private int computeItemWidth(Context context, int column) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        return screenWidth / column;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // The marker on the tapped view is changed directly, so the toggle shows without rebinding
        // the list.
        ImageView tipsIcon = (ImageView)v.findViewById(R.id.quick_helper_process_item_tips);
        String pn = ((AppItem)items.get(position)).packageName;

        // This toggles the state: 2 becomes -1 (removed), and anything else becomes 2 (added).
        // Each branch reports its own stats event.
        if(host.filterManager.getState(pn) == 2){
            tipsIcon.setVisibility(View.INVISIBLE); 
            host.filterManager.setState(pn, -1);
            AccelerateActivity.updateWhitelist(host, pn, true);
            host.handler.sendEmptyMessage(1013);
            StatsReporter.getInstance(host.getApplicationContext()).reportEvent("t_remove_ap",pn, 1);// 统计白名单移出次数
        }else{
            tipsIcon.setVisibility(View.VISIBLE);            
            host.filterManager.setState(pn, 2);
            AccelerateActivity.updateWhitelist(host, pn, false);
            host.handler.sendEmptyMessage(1013);
            StatsReporter.getInstance(host.getApplicationContext()).reportEvent("t_add_ap",pn, 1);// 统计白名单添加次数  
        }
  
        // The tips prompt is offered on every toggle until isSuperAccShowTips returns true.
        if(!SuperAccPrefs.isSuperAccShowTips(host)){
            host.animateEnterAlpha();
        }
    }
}
