package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.common.ui.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    /** Rows are TextViews showing their item. */
    static class TextListAdapter extends BaseListAdapter {
        TextListAdapter(Context context, PinnedHeaderListView listView) {
            super(context, listView);
        }

        @Override
        protected View newView(Context context, int partition, ListEntry entry, int position, ViewGroup parent) {
            return new TextView(context);
        }

        @Override
        protected void bindView(View view, int partition, ListEntry entry, int position) {
            ((TextView) view).setText((String) entry.getData());
        }
    }

    private static TextListAdapter adapter(Activity activity, List first, List second) {
        TextListAdapter adapter = new TextListAdapter(activity, new PinnedHeaderListView(activity));
        adapter.setPartitions(new int[] {R.string.common_loading_short, R.string.common_loading_short},
                new List[] {first, second}, true);
        return adapter;
    }

    @Test
    public void positionsRunThroughEachPartitionsHeaderThenItsItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextListAdapter adapter = adapter(activity, Arrays.asList("a", "b"), Arrays.asList("c"));

        // h0 a b h1 c
        assertEquals(5, adapter.getCount());
        assertEquals(0, adapter.getPartitionForPosition(2));
        assertEquals(1, adapter.getPartitionForPosition(3));
        assertEquals(-1, adapter.getPartitionForPosition(5));
        assertEquals(3, adapter.getPartitionOffset(1));
        assertNull(adapter.getItem(0));
        assertEquals("b", adapter.getItem(2));
        assertEquals("c", adapter.getItem(4));
        assertEquals(0, adapter.getPositionType(3));
        assertEquals(1, adapter.getPositionType(4));
        assertFalse(adapter.isEnabled(3));
        assertEquals("c", ((TextView) adapter.getView(4, null, null)).getText().toString());
    }

    @Test
    public void anEmptyPartitionTakesNoRowsAndTheListsAreReadLive() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList first = new ArrayList();
        TextListAdapter adapter = adapter(activity, first, Arrays.asList("c"));

        assertTrue(adapter.isPartitionEmpty(0));
        assertEquals(2, adapter.getCount());
        assertEquals(0, adapter.getPartitionOffset(1));
        assertEquals(1, adapter.getPartitionForPosition(0));

        first.add("a");
        assertEquals(4, adapter.getCount());
        assertEquals("a", adapter.getItem(1));
        assertEquals("c", adapter.getItem(3));
    }
}
