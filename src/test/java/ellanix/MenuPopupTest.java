package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuPopupTest {

    @Test
    public void aTappedEntryRunsItsOwnListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        ShadowLooper.idleMainLooper();

        final ArrayList<String> clicked = new ArrayList<String>();
        final MenuPopup menu = new MenuPopup(anchor);
        String[] titles = {"Feedback", "About"};
        for (final String title : titles) {
            PopupMenuItem item = new PopupMenuItem();
            item.setTitle(title);
            item.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicked.add(title);
                    menu.dismiss();
                }
            });
            menu.addItem(item);
        }
        menu.show();
        assertTrue(menu.isShowing());

        ((ViewGroup) menu.getContentView()).getChildAt(1).performClick();
        assertEquals(1, clicked.size());
        assertEquals("About", clicked.get(0));
        assertFalse(menu.isShowing());
    }
}
