package com.daldato.optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.ui.DxTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutActivityTest {

    @Test
    public void opensWithItsTitleBarAndClosesFromIt() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        DxTitleBar titleBar = (DxTitleBar) activity.findViewById(R.id.titlebar);
        assertEquals("About", ((TextView) titleBar.findViewById(R.id.title)).getText().toString());
        Shots.save(activity.getWindow().getDecorView(), "about.png");

        assertFalse(activity.isFinishing());
        titleBar.findViewById(R.id.logo).performClick();
        assertTrue(activity.isFinishing());
    }
}
