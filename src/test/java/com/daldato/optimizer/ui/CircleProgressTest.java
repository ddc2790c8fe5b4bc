package com.daldato.optimizer.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleProgressTest {

    @Test
    public void thePercentIsTheArcClockwiseFromTwelve() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircleProgress circle = new CircleProgress(activity, null);
        circle.setPaintColor(Color.RED);
        circle.setBottomPaintColor(Color.GRAY);
        circle.setProgress(25);
        circle.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        circle.layout(0, 0, 120, 120);
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(bitmap));

        // The ring's middle line has radius 55: 25% covers twelve to three o'clock only.
        assertEquals(Color.RED, bitmap.getPixel(60 + 39, 60 - 39));   // half past one
        assertEquals(Color.GRAY, bitmap.getPixel(60 + 39, 60 + 39));  // half past four
        assertEquals(Color.GRAY, bitmap.getPixel(60 - 39, 60 - 39));  // half past ten
        assertEquals(0, bitmap.getPixel(60, 60));                     // the middle stays empty
    }
}
