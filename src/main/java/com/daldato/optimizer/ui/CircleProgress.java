package com.daldato.optimizer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing a percent: the full ring in the bottom colour, and over it an arc in the paint
 * colour running clockwise from twelve o'clock for the percent set (100 closes the ring).
 */
public class CircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int progress;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        bottomPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * percent from 0 to 100.
     */
    public void setProgress(int percent) {
        progress = percent;
        invalidate();
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setBottomPaintColor(int color) {
        bottomPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = Math.max(size / 12, 2 * getResources().getDisplayMetrics().density);
        paint.setStrokeWidth(stroke);
        bottomPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size + stroke) / 2;
        float top = (getHeight() - size + stroke) / 2;
        ring.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawOval(ring, bottomPaint);
        canvas.drawArc(ring, -90, 360f * progress / 100, false, paint);
    }
}
