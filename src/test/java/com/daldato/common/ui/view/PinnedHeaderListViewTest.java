package com.daldato.common.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;

import java.util.ArrayList;
import java.util.List;

import ellanix.BaseListAdapter;
import ellanix.ListEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinnedHeaderListViewTest {
    private static final int ROW = 50;
    private static final int HEADER = 30;

    static class RowAdapter extends BaseListAdapter {
        RowAdapter(Context context, PinnedHeaderListView listView) {
            super(context, listView);
        }

        @Override
        protected View newView(Context context, int partition, ListEntry entry, int position, ViewGroup parent) {
            TextView view = new TextView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW));
            return view;
        }

        @Override
        protected void bindView(View view, int partition, ListEntry entry, int position) {
            ((TextView) view).setText((String) entry.getData());
        }
    }

    private static List items(String prefix, int count) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < count; i++) {
            list.add(prefix + i);
        }
        return list;
    }

    private static void layout(PinnedHeaderListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
    }

    @Test
    public void headersOfPartitionsOffScreenStayPinnedAtTopAndBottom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PinnedHeaderListView list = new PinnedHeaderListView(activity);
        list.setHeaderValidHeight(HEADER);
        list.setDividerHeight(0);
        RowAdapter adapter = new RowAdapter(activity, list);
        adapter.setPartitions(new int[] {R.string.common_loading_short, R.string.common_loading_short},
                new List[] {items("a", 10), items("b", 10)}, true);
        list.setAdapter(adapter);
        activity.setContentView(list);

        // At the top: the first header is pinned at the top, the second (far below) at the bottom.
        layout(list);
        assertEquals(HEADER, list.getTotalTopPinnedHeaderHeight());
        assertEquals(HEADER, list.getTotalBottomPinnedHeaderHeight());

        // Scrolled into the second partition: both headers stack at the top, none at the bottom.
        list.setSelectionFromTop(adapter.getPartitionOffset(1) + 3, 0);
        layout(list);
        assertEquals(2 * HEADER, list.getTotalTopPinnedHeaderHeight());
        assertEquals(0, list.getTotalBottomPinnedHeaderHeight());
    }
}
