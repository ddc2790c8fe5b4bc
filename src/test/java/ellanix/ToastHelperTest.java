package ellanix;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {

    @Test
    public void customToastShowsTextInPinnedLayout() {
        Context context = RuntimeEnvironment.getApplication();
        ToastHelper.showToastText(context, "Memory freed", Toast.LENGTH_SHORT);

        Toast toast = ShadowToast.getLatestToast();
        TextView text = (TextView) toast.getView().findViewById(ViewIds.text);
        assertEquals("Memory freed", text.getText().toString());
        assertEquals(LayoutIds.dx_toast_view1, context.getResources()
                .getIdentifier("dx_toast_view1", "layout", context.getPackageName()));
    }
}
