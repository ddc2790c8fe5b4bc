package com.daldato.optimizer.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DxRevealLayoutTest {
    private int clicks;

    private DxRevealLayout layoutWithButton(Activity activity) {
        DxRevealLayout layout = new DxRevealLayout(activity, null);
        Button button = new Button(activity);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks++;
            }
        });
        layout.addView(button, new ViewGroup.LayoutParams(200, 100));
        activity.setContentView(layout);
        ShadowLooper.idleMainLooper();
        return layout;
    }

    /** Sends a touch at a screen point, in the layout's own coordinates. */
    private static void touch(DxRevealLayout layout, int action, int rawX, int rawY) {
        int[] origin = new int[2];
        layout.getLocationOnScreen(origin);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        event.offsetLocation(-origin[0], -origin[1]);
        layout.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aTapClicksTheChildOnlyOnceTheCircleHasGrown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DxRevealLayout layout = layoutWithButton(activity);
        int[] at = new int[2];
        layout.getChildAt(0).getLocationOnScreen(at);

        touch(layout, MotionEvent.ACTION_DOWN, at[0] + 50, at[1] + 50);
        touch(layout, MotionEvent.ACTION_UP, at[0] + 50, at[1] + 50);
        assertEquals(0, clicks);

        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1, clicks);
    }

    @Test
    public void liftingTheFingerOutsideTheChildClicksNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DxRevealLayout layout = layoutWithButton(activity);
        int[] at = new int[2];
        layout.getChildAt(0).getLocationOnScreen(at);

        touch(layout, MotionEvent.ACTION_DOWN, at[0] + 50, at[1] + 50);
        touch(layout, MotionEvent.ACTION_UP, at[0] + 50, at[1] + 300);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0, clicks);
    }
}
